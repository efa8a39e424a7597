/*
 * Records that a user sells a product as an edge from the user vertex to the product vertex,
 * creating either vertex by id when absent, then commits.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.service.GraphService;

import static bl.core.neo.graph.util.SchemaHelper.*;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SellDB {

    @Autowired
    private UserDB userDB;

    @Autowired
    private ProductDB productDB;

    @Autowired
    private GraphService graphService;

    public void createSell(int userId, int productId) {
        Vertex product = productDB.getOrCreateProduct(productId);
        Vertex user = userDB.getOrCreateUser(userId);
        // Skips the write when either vertex is null; repeat calls for the same pair add parallel
        // edges.
        if (product != null && user != null) {
            JanusGraph graph = graphService.getGraph();
            user.addEdge(EDGE_SELL, product);
            graph.tx().commit();
        }
    }
}
