/*
 * Keeps user preferences as vertices reached from their user through a user-preference edge. Every
 * read, update and delete first goes through getPreferenceVertex, which matches the preference id
 * together with that edge from the given user, so an equal id under another user is never touched.
 * Writes copy the type and data map onto the vertex through setPreferenceProperties and end with a
 * commit on the shared graph.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.model.Preference;
import bl.core.neo.graph.model.converter.GeneralConverter;
import bl.core.neo.graph.service.GraphService;

import static bl.core.neo.graph.util.SchemaHelper.*;

import java.util.HashMap;
import java.util.Optional;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class PreferenceDB {

    @Autowired
    private UserDB userDB;

    @Autowired
    private GeneralConverter converter;

    @Autowired
    private GraphService graphService;

    /**
     * Returns the first vertex with this preference id that has an incoming user-preference edge
     * from a vertex holding the user id, or null when none matches.
     */
    public Vertex getPreferenceVertex(int userId, String preferenceId) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        GraphTraversal<Vertex, Vertex> result = g.V()
                .has(T.label, VERTEX_PREFERENCE)
                .has(PROPERTY_PREFERENCE_ID, preferenceId)
                .where(__.in(EDGE_USER_PREFERENCE).has(PROPERTY_USER_ID, userId));
        Vertex v = null;
        if (result.hasNext()) {
            v = result.next();
        }
        return v;
    }

    /**
     * A missing preference gives null, not an empty JSON object.
     */
    public JSONObject getPreference(int userId, String preferenceId) {
        Vertex v = getPreferenceVertex(userId, preferenceId);
        JSONObject jsonObj = null;
        if (v != null) {
            jsonObj = converter.convert(v);
        }
        return jsonObj;
    }

    /**
     * The id is written only here, since setPreferenceProperties skips it; the user vertex is
     * fetched or created after the preference vertex exists, then linked to it, and the graph is
     * committed.
     */
    public void createPreference(int userId, @Nonnull Preference preference) {
        JanusGraph graph = graphService.getGraph();
        Vertex preferenceVertex = graph.addVertex(T.label, VERTEX_PREFERENCE);
        preferenceVertex.property(PROPERTY_PREFERENCE_ID, preference.getId());
        setPreferenceProperties(preferenceVertex, preference);
        Vertex user = userDB.getOrCreateUser(userId);
        user.addEdge(EDGE_USER_PREFERENCE, preferenceVertex);
        graph.tx().commit();
    }

    /**
     * The type is stored lower-cased when non-null; every other data entry becomes a property
     * named by its key and holding the value's toString text, so each kept entry needs a non-null
     * value.
     */
    private void setPreferenceProperties(@Nonnull Vertex preferenceVertex, @Nonnull Preference preference) {
        Optional.ofNullable(preference.getType())
                .ifPresent(type -> preferenceVertex.property(PROPERTY_PREFERENCE_TYPE, type.toLowerCase()));

        HashMap<String, String> data = preference.getData();
        for (String key : data.keySet()) {
            if (isReservedPreferenceKey(key)) {
                continue;
            }
            String value = data.get(key).toString();
            preferenceVertex.property(key, value);
        }
    }

    /**
     * Keeps the data map from overwriting id or type: for example, an entry keyed by the type
     * property is dropped and the lower-cased type stays.
     */
    private static boolean isReservedPreferenceKey(String key) {
        return key == null
                || key.equals(PROPERTY_PREFERENCE_ID)
                || key.equals(PROPERTY_PREFERENCE_TYPE);
    }

    /**
     * Does nothing when this user has no such preference; properties not named in the data map are
     * left as they were.
     */
    public void updatePreference(int userId, @Nonnull Preference preference) {
        Vertex preferenceVertex = this.getPreferenceVertex(userId, preference.getId());
        if (preferenceVertex != null) {
            setPreferenceProperties(preferenceVertex, preference);
            graphService.getGraph().tx().commit();
        }
    }

    public void deletePreference(int userId, String preferenceId) {
        Vertex preferenceVertex = this.getPreferenceVertex(userId, preferenceId);
        if (preferenceVertex != null) {
            // Fetches a fresh edge iterator on each pass and removes its first edge until none
            // remain, so every edge, including the one from the user, goes before the vertex
            // itself.
            while (preferenceVertex.edges(Direction.BOTH).hasNext()) {
                preferenceVertex.edges(Direction.BOTH).next().remove();
            }
            preferenceVertex.remove();
            graphService.getGraph().tx().commit();
        }
    }
}
