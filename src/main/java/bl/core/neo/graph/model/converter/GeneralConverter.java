/*
 * Turns any vertex into a flat JSON object by writing each property's value in string form under
 * its own key, then adding the vertex id and label under fixed keys.
 */
package bl.core.neo.graph.model.converter;

import bl.core.neo.graph.util.JSONKeyHelper;

import java.util.Iterator;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.VertexProperty;
import org.json.simple.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class GeneralConverter extends BaseConverter {
    @Override
    public JSONObject convert(Vertex v) {

        JSONObject obj = new JSONObject();
        Iterator<VertexProperty<Object>> properties = v.properties();
        while (properties.hasNext()) {
            VertexProperty<Object> property = properties.next();
            // If a key has several values, only the last one read survives, because put
            // overwrites.
            obj.put(property.key(), property.value().toString());
        }
        // These are written after the properties, so a property whose key equals the id or label
        // key is overwritten here.
        obj.put(JSONKeyHelper.GRAPH_ID, v.id().toString());
        obj.put(JSONKeyHelper.VERTEX_LABEL, v.label());
        return obj;
    }
}
