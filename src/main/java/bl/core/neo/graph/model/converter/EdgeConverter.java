/*
 * Builds a flat JSON object from one JanusGraph edge, holding its type name and the string ids of
 * the two vertices the caller supplies.
 */
package bl.core.neo.graph.model.converter;

import bl.core.neo.graph.util.JSONKeyHelper;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.graphdb.relations.CacheEdge;
import org.json.simple.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class EdgeConverter {

    public JSONObject convert(CacheEdge edge, Vertex inVertex, Vertex outVertex) {
        JSONObject edgeObj = new JSONObject();

        edgeObj.put(JSONKeyHelper.EDGE_LABEL, edge.getType().name());
        // Both ids come from the supplied vertices, not the edge, so callers must pass them in
        // matching order.
        edgeObj.put(JSONKeyHelper.IN_VERTEX, inVertex.id().toString());
        edgeObj.put(JSONKeyHelper.OUT_VERTEX, outVertex.id().toString());

        return edgeObj;
    }
}
