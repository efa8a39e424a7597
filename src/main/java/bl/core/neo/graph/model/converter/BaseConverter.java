/*
 * Converts graph vertices to JSON: subclasses implement convert for a single vertex, and
 * convertVertexList applies it to each list entry in order.
 */
package bl.core.neo.graph.model.converter;

import java.util.ArrayList;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public abstract class BaseConverter {

    public abstract JSONObject convert(Vertex v);

    public JSONArray convertVertexList(ArrayList<Vertex> vertices)
    {
        // An empty list yields an empty array.
        JSONArray result = new JSONArray();
        for(Vertex v : vertices) {
            JSONObject jsonObj = this.convert(v);
            result.add(jsonObj);
        }
        return result;
    }
}
