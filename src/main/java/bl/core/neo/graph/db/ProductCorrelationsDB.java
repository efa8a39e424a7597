/*
 * Records a scored correlation between two products, creating missing product vertices first. An
 * existing correlation edge between the pair, in either direction, is reused so that only its
 * score is overwritten; a new edge is added only when none exists. The graph is then committed.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.model.ProductCorrelation;
import bl.core.neo.graph.service.GraphService;

import static bl.core.neo.graph.util.SchemaHelper.*;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ProductCorrelationsDB {

    @Autowired
    private ProductDB productDB;

    @Autowired
    private GraphService graphService;

    /**
     * For example, if an edge already runs from product 7 to product 5, a call with ids 5 and 7
     * finds it through bothE and otherV, sets the new score on it and adds no second edge.
     */
    public void createProductCorrelations(@Nonnull ProductCorrelation productCorrelation) {
        int productId1 = productCorrelation.getProductId1();
        Vertex product1 = productDB.getOrCreateProduct(productId1);

        int productId2 = productCorrelation.getProductId2();
        Vertex product2 = productDB.getOrCreateProduct(productId2);

        if (product1 != null && product2 != null) {
            GraphTraversalSource g = graphService.getGraphTraversal();
            // Reuse an existing correlation edge between the two products, otherwise create one
            g.V(product1)
                    .bothE()
                    .hasLabel(EDGE_PRODUCT_CORRELATION)
                    .where(__.otherV().is(product2))
                    .tryNext()
                    .orElseGet(() -> product1.addEdge(EDGE_PRODUCT_CORRELATION, product2))
                    .property(PROPERTY_PRODUCT_CORRELATION_SCORE, productCorrelation.getProductCorrelationScore());

            // Commits the score change whether it went onto a reused edge or a newly created one.
            graphService.getGraph().tx().commit();
        }
    }
}
