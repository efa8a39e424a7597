/*
 * Holds the key names used in the JSON objects the converters build, such as the vertex id, label,
 * coordinates and edge endpoints.
 */
package bl.core.neo.graph.util;

public class JSONKeyHelper {

    public static String LONGITUDE = "longitude";
    public static String LATITUDE = "latitude";

    public static String GRAPH_ID = "graph_id";
    public static String VERTEX_LABEL = "vertex_label";
    public static String VERTEX_DATA =  "vertex_data";

    public static String EDGE_LABEL = "edge_label";
    public static String EDGE_DATA = "edge_data";
    public static String IN_VERTEX = "in_vertex";
    public static String OUT_VERTEX = "out_vertex";
    public static String TOTAL_DATA = "total";

}
