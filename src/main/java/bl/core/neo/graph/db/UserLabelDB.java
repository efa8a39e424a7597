/*
 * Maps users to user labels in the graph. createUserLabel gets the user vertex through UserDB,
 * adding an id-only user vertex if none exists. It then finds the label vertex by id, or creates
 * it, adds a label-map edge from user to label and commits. That single commit also persists any
 * vertices created along the way. deleteUserLabel removes only the matching edges and leaves both
 * vertices in place.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.model.UserLabel;
import bl.core.neo.graph.service.GraphService;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static bl.core.neo.graph.util.SchemaHelper.*;
import static java.util.Optional.ofNullable;

@Repository
public class UserLabelDB {

    @Autowired
    private UserDB userDB;
    @Autowired
    private GraphService graphService;

    /**
     * @param userId    id of the user
     * @param userLabel user label properties
     */
    public void createUserLabel(int userId, @Nonnull UserLabel userLabel) {
        JanusGraph graph = graphService.getGraph();
        Vertex user = userDB.getOrCreateUser(userId);
        Vertex userLabelVertex = getOrCreateUserLabelVertex(userLabel);
        // Nothing checks whether this user already has an edge to the label, so a repeated call
        // for the same pair adds another parallel edge.
        user.addEdge(EDGE_USER_LABEL_MAP, userLabelVertex);
        graph.tx().commit();
    }


    /**
     * Looks up the label by its id and creates a vertex only when none is found. An existing
     * vertex keeps its stored name even if userLabel carries a different one. A newly created
     * vertex is not committed here, so the caller must commit the transaction.
     */
    public Vertex getOrCreateUserLabelVertex(@Nonnull UserLabel userLabel) {
        Vertex userLabelVertex = getUserLabelVertex(userLabel.getId());
        if (userLabelVertex == null) {
            userLabelVertex = createUserLabelVertex(userLabel);
        }
        return userLabelVertex;
    }

    /**
     * @param userLabel property of user label
     */
    private Vertex createUserLabelVertex(@Nonnull UserLabel userLabel) {
        JanusGraph graph = graphService.getGraph();
        Vertex userLabelVertex = graph.addVertex(T.label, VERTEX_USER_LABEL);
        userLabelVertex.property(PROPERTY_USER_LABEL_ID, userLabel.getId());
        // Unlike user and tag fields, the label name is stored as given, without lowercasing.
        ofNullable(userLabel.getName()).ifPresent(name -> userLabelVertex.property(PROPERTY_USER_LABEL_NAME, name));
        return userLabelVertex;
    }

    /**
     * @param userLabelId id of user label
     * @return find user label
     */
    public Vertex getUserLabelVertex(int userLabelId) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        GraphTraversal<Vertex, Vertex> result = g.V()
                .has(T.label, VERTEX_USER_LABEL)
                .has(PROPERTY_USER_LABEL_ID, userLabelId);

        Vertex userLabelVertex = null;
        if (result.hasNext()) {
            userLabelVertex = result.next();
        }
        return userLabelVertex;
    }

    /**
     * Removes the label map edge between the user and the user label.
     *
     * @param userId      id of the user
     * @param userLabelId id of the user label
     */
    public void deleteUserLabel(int userId, int userLabelId) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        Vertex userVertex = userDB.getUserVertex(userId);
        Vertex userLabelVertex = getUserLabelVertex(userLabelId);
        // Drops only outgoing label-map edges whose other end is the given label vertex. The label
        // vertex remains even when no user points to it anymore.
        g.V(userVertex).outE().hasLabel(EDGE_USER_LABEL_MAP).where(__.otherV().is(userLabelVertex)).drop().iterate();
        graphService.getGraph().tx().commit();
    }

}
