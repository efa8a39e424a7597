package bl.core.neo.graph;

import bl.core.neo.graph.service.GraphService;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Opens the library's Spring context the way a caller does, on an emptied test graph.
 */
public abstract class GraphTestBase {

    private AnnotationConfigApplicationContext context;
    protected GraphService graphService;

    @Before
    public void openEmptyGraph() {
        context = new AnnotationConfigApplicationContext("bl.core.neo.graph");
        graphService = context.getBean(GraphService.class);
        graphService.getGraphTraversal().V().drop().iterate();
        graphService.getGraph().tx().commit();
    }

    @After
    public void closeGraph() {
        context.close();
    }

    protected <T> T bean(Class<T> type) {
        return context.getBean(type);
    }

    /** The values of one key in each object of the array, in order. */
    protected static List<Object> values(JSONArray array, String key) {
        List<Object> result = new ArrayList<>();
        for (Object obj : array) {
            result.add(((JSONObject) obj).get(key));
        }
        return result;
    }
}
