/*
 * Links a product to a tag with a product-tag edge, creating the product or tag vertex by id first
 * when it is missing, then commits.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.model.ProductTag;
import bl.core.neo.graph.service.GraphService;

import static bl.core.neo.graph.util.SchemaHelper.*;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ProductTagDB {

    @Autowired
    private TagDB tagDB;

    @Autowired
    private ProductDB productDB;

    @Autowired
    private GraphService graphService;

    public void createProductTag(@Nonnull ProductTag productTag) {
        int productId = productTag.getProductId();
        Vertex productVertex = productDB.getOrCreateProduct(productId);

        int tagId = productTag.getId();
        Vertex tagVertex = tagDB.getOrCreateTag(tagId);

        // Nothing is written when either lookup returns null; otherwise each call adds another
        // edge, even for a pair already linked.
        if (tagVertex != null && productVertex != null) {
            JanusGraph graph = graphService.getGraph();
            productVertex.addEdge(EDGE_PRODUCT_TAG, tagVertex);
            graph.tx().commit();
        }
    }
}
