package bl.core.neo.graph.db;

import bl.core.neo.graph.model.Buy;
import bl.core.neo.graph.service.GraphService;
import bl.core.neo.graph.util.SchemaHelper;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This class provides methods used by relationship buy
 */
@Repository
public class BuyDB {

    @Autowired
    private UserDB userDB;

    @Autowired
    private ProductDB productDB;

    @Autowired
    private GraphService graphService;

    /**
     * This method is used to create relationship product -> user
     *
     * @param buy {@link Buy}
     */
    public void createBuy(@Nonnull Buy buy) {
        int productId = buy.getProductId();
        Vertex product = productDB.getOrCreateProduct(productId);

        int userId = buy.getUserId();
        Vertex user = userDB.getOrCreateUser(userId);

        // If either vertex lookup returns null, nothing is written or committed.
        if (product != null && user != null) {
            GraphTraversalSource g = graphService.getGraphTraversal();
            // Only buy edges leaving this product toward this user are matched, so a repeat
            // purchase adds to the existing edge instead of creating a parallel one.
            GraphTraversal<Vertex, Edge> graphTraversal = g.V(product).outE().hasLabel(SchemaHelper.EDGE_BUY).where(__.otherV().is(user));

            if (!graphTraversal.hasNext()) {
                product.addEdge(SchemaHelper.EDGE_BUY, user).property(SchemaHelper.PROPERTY_BUY_TOTAL, buy.getTotalBuy());
            } else {
                Edge edgeBuy = graphTraversal.next();
                // The stored total must be an int. Example: stored 3 plus a buy of 2 gives 5. The
                // sum is plain int arithmetic and wraps on overflow.
                int oldTotal = edgeBuy.value(SchemaHelper.PROPERTY_BUY_TOTAL);
                int newTotal = oldTotal + buy.getTotalBuy();
                edgeBuy.property(SchemaHelper.PROPERTY_BUY_TOTAL, newTotal);
            }
            graphService.getGraph().tx().commit();
        }
    }
}
