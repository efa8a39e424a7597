/*
 * Links a user to a category with one user-category edge and commits. The user vertex comes from
 * UserDB.getOrCreateUser, which adds an id-only user vertex when none exists. The category vertex
 * comes from the category repository.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.service.GraphService;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static bl.core.neo.graph.util.SchemaHelper.*;

@Repository
public class UserCategoryDB {

    @Autowired
    private UserDB userDB;
    @Autowired
    private CategoryDB categoryDB;
    @Autowired
    private GraphService graphService;

    /**
     * @param userId     id of the user
     * @param categoryId id of the category
     */
    public void createEdge(int userId, int categoryId) {
        Vertex userVertex = userDB.getOrCreateUser(userId);
        Vertex categoryVertex = categoryDB.getOrCreateCategory(categoryId);

        if (userVertex != null && categoryVertex != null) {
            JanusGraph graph = graphService.getGraph();
            // No check is made for an existing edge, so repeating the call with the same pair adds
            // a second parallel edge.
            userVertex.addEdge(EDGE_USER_CATEGORY, categoryVertex);
            graph.tx().commit();
        }
    }
}
