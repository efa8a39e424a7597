package bl.core.neo.graph.db;

import bl.core.neo.graph.service.GraphService;
import bl.core.neo.graph.util.SchemaHelper;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This class provides all methods for graph schema
 */
@Repository
public class GraphSchemaDB {

    @Autowired
    private GraphService graphService;

    /**
     * Get current schema version
     *
     * @param graphSchemaId String
     * @return int
     */
    public int getVersion(String graphSchemaId) {
        // graphSchemaVersionNone means no schema vertex exists yet.
        int currentVersion = SchemaHelper.graphSchemaVersionNone;
        Vertex schemaVertex = getSchemaVertex();
        if (schemaVertex != null) {
            // The value is read as text and parsed, so it accepts an int or a numeric string.
            // Non-numeric text throws NumberFormatException, and a missing property throws when
            // value() is read.
            currentVersion = Integer.parseInt(schemaVertex.property(SchemaHelper.PROPERTY_GRAPH_SCHEMA_VERSION).value().toString());
        }
        return currentVersion;
    }

    private Vertex getSchemaVertex() {
        GraphTraversalSource g = graphService.getGraphTraversal();
        // The lookup always uses the fixed id graphSchemaIdCurrent and returns the first match,
        // or null.
        GraphTraversal<Vertex, Vertex> gt = g.V().has(T.label, SchemaHelper.VERTEX_GRAPH_SCHEMA).has(SchemaHelper.PROPERTY_GRAPH_SCHEMA_ID, SchemaHelper.graphSchemaIdCurrent);

        Vertex schemaVertex = null;
        if (gt.hasNext()) {
            schemaVertex = gt.next();
        }
        return schemaVertex;
    }

    /**
     * Update schema graph
     *
     * @param graphSchemaVersion int
     */

    public void updateGraphSchema(int graphSchemaVersion) {
        Vertex vGraphSchema = getSchemaVertex();
        // Nothing happens when no schema vertex exists, so createGraphSchema must run first.
        if (vGraphSchema != null) {
            vGraphSchema.property(SchemaHelper.PROPERTY_GRAPH_SCHEMA_VERSION, graphSchemaVersion);
            graphService.getGraph().tx().commit();
        }
    }

    /**
     * Create new graph schema
     *
     * @param graphSchemaVersion int
     */
    public void createGraphSchema(int graphSchemaVersion) {
        JanusGraph graph = graphService.getGraph();
        // There is no check for an existing schema vertex. A second call adds another vertex with
        // the same id, and lookups return only one of them.
        Vertex vGraphSchema = graph.addVertex(T.label, SchemaHelper.VERTEX_GRAPH_SCHEMA);
        vGraphSchema.property(SchemaHelper.PROPERTY_GRAPH_SCHEMA_ID, SchemaHelper.graphSchemaIdCurrent);
        vGraphSchema.property(SchemaHelper.PROPERTY_GRAPH_SCHEMA_VERSION, graphSchemaVersion);
        graph.tx().commit();
    }
}
