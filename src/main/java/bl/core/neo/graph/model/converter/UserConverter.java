/*
 * Converts a user vertex to JSON the same way as the general converter, except that the location
 * property is split into numeric longitude and latitude entries. All other properties are stored
 * as strings. The vertex id and label are added last and overwrite any property with the same key.
 */
package bl.core.neo.graph.model.converter;

import bl.core.neo.graph.util.JSONKeyHelper;
import bl.core.neo.graph.util.SchemaHelper;

import java.util.Iterator;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.VertexProperty;
import org.janusgraph.core.attribute.Geoshape;
import org.json.simple.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class UserConverter extends BaseConverter {
    @Override
    public JSONObject convert(Vertex v) {
        JSONObject obj = new JSONObject();
        Iterator<VertexProperty<Object>> properties = v.properties();
        while (properties.hasNext()) {
            VertexProperty<Object> property = properties.next();
            // The comparison ignores case, so a key spelled "User_Location" is split too.
            if (property.key().equalsIgnoreCase(SchemaHelper.PROPERTY_USER_LOCATION)) {
                // the location shape is split into separate longitude / latitude keys
                Geoshape location = (Geoshape) property.value();
                // Coordinates stay numeric doubles, unlike every other property value, which is
                // converted to a string.
                obj.put(JSONKeyHelper.LONGITUDE, location.getPoint().getLongitude());
                obj.put(JSONKeyHelper.LATITUDE, location.getPoint().getLatitude());
            } else {
                obj.put(property.key(), property.value().toString());
            }
        }
        obj.put(JSONKeyHelper.GRAPH_ID, v.id().toString());
        obj.put(JSONKeyHelper.VERTEX_LABEL, v.label());
        return obj;
    }
}
