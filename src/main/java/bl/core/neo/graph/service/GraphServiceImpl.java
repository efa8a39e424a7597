/*
 * Gives callers one shared JanusGraph and one traversal source built from it, both reached through
 * GraphService. Callers, the tests among them, read and write through the traversal source and
 * commit through the graph's transaction.
 */
package bl.core.neo.graph.service;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.janusgraph.core.JanusGraph;
import org.janusgraph.core.JanusGraphFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Service;

/**
 * Opens one JanusGraph from the classpath settings file janusgraph.properties, and closes it with
 * the Spring context.
 */
@Service
public class GraphServiceImpl implements GraphService, DisposableBean {

    private final JanusGraph graph;
    private final GraphTraversalSource graphTraversal;

    public GraphServiceImpl() throws ConfigurationException {
        // A settings problem surfaces as ConfigurationException from this constructor, so Spring
        // cannot create the bean and the context fails to start.
        graph = JanusGraphFactory.open(new PropertiesConfiguration(getClass().getResource("/janusgraph.properties")));
        // Built once and shared, so every caller traverses the same graph instance that getGraph
        // returns.
        graphTraversal = graph.traversal();
    }

    @Override
    public JanusGraph getGraph() {
        return graph;
    }

    @Override
    public GraphTraversalSource getGraphTraversal() {
        return graphTraversal;
    }

    @Override
    public void destroy() {
        // Spring calls this when the context closes, as it does at the end of Example's try block
        // and in the tests' teardown.
        graph.close();
    }
}
