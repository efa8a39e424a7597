/*
 * Gives access to the JanusGraph instance and to a traversal source for running Gremlin queries on
 * it.
 */
package bl.core.neo.graph.service;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.janusgraph.core.JanusGraph;
import org.springframework.stereotype.Service;

@Service
public interface GraphService {

    JanusGraph getGraph();
    GraphTraversalSource getGraphTraversal();
}
