/*
 * Holds one user preference: an id, a type and free key-value data. The tests expect ids to be
 * scoped per user, and data keys that clash with the id or type not to override them.
 */
package bl.core.neo.graph.model;

import java.util.HashMap;

public class Preference {

    private String id;
    private String type;
    private HashMap<String, String> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
