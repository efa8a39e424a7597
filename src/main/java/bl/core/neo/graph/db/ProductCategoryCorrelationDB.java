/*
 * Links a product to a category with a product-category edge, creating either vertex by id when it
 * does not exist yet, then commits the graph.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.service.GraphService;

import static bl.core.neo.graph.util.SchemaHelper.*;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ProductCategoryCorrelationDB {

    @Autowired
    private ProductDB productDB;

    @Autowired
    private CategoryDB categoryDB;

    @Autowired
    private GraphService graphService;

    /**
     * Nothing is written when either lookup returns null; otherwise each call adds a new edge, so
     * calling twice for the same pair leaves two parallel edges.
     */
    public void createProductCategoryCorrelation(int categoryId, int productId) {

        Vertex product = productDB.getOrCreateProduct(productId);
        Vertex category = categoryDB.getOrCreateCategory(categoryId);

        if (product != null && category != null) {
            JanusGraph graph = graphService.getGraph();
            product.addEdge(EDGE_PRODUCT_CATEGORY_RELATION, category);
            graph.tx().commit();
        }
    }
}
