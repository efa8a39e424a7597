/*
 * Links two users with a friend edge from the first to the second, creating either user vertex
 * with only its id if it is missing, then commits.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.service.GraphService;
import bl.core.neo.graph.util.SchemaHelper;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This class provides methods for user friends model
 */
@Repository
public class FriendsDB {

    @Autowired
    private UserDB userDB;

    @Autowired
    private GraphService graphService;

    /**
     * Create relationship between users
     *
     * @param userId1 int
     * @param userId2 int
     */
    public void createFriends(int userId1, int userId2) {
        Vertex vertex1 = userDB.getOrCreateUser(userId1);
        Vertex vertex2 = userDB.getOrCreateUser(userId2);

        if (vertex1 != null && vertex2 != null) {
            JanusGraph graph = graphService.getGraph();
            // No existing edge is looked up first, so calling twice for the same pair adds two
            // friend edges.
            vertex1.addEdge(SchemaHelper.EDGE_FRIEND, vertex2);
            graph.tx().commit();
        }
    }
}
