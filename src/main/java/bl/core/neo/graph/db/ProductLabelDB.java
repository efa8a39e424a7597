/*
 * Attaches a label to a product through a product-label edge, creating either vertex by id when
 * absent. The label's name is stored on the edge in lower case, not on the label vertex, and the
 * graph is then committed.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.model.ProductLabel;
import bl.core.neo.graph.service.GraphService;

import static bl.core.neo.graph.util.SchemaHelper.*;

import java.util.Optional;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ProductLabelDB {

    @Autowired
    private ProductDB productDB;

    @Autowired
    private LabelDB labelDB;

    @Autowired
    private GraphService graphService;

    public void createProductLabel(ProductLabel productLabel) {
        int productId = productLabel.getProductId();
        Vertex productVertex = productDB.getOrCreateProduct(productId);

        int labelId = productLabel.getId();
        Vertex labelVertex = labelDB.getOrCreateLabel(labelId);

        // Nothing is written, and no commit happens, when either lookup returns null.
        if (productVertex != null && labelVertex != null) {
            JanusGraph graph = graphService.getGraph();

            // Each call adds a fresh edge, so the same product and label linked twice under
            // different names keep both edges and both names.
            Edge edge = productVertex.addEdge(EDGE_PRODUCT_LABEL, labelVertex);

            Optional.ofNullable(productLabel.getName())
                    .ifPresent(name -> edge.property(PROPERTY_PRODUCT_LABEL_NAME, name.toLowerCase()));

            graph.tx().commit();
        }
    }
}
