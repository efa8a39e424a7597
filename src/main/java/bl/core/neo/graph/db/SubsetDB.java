/*
 * Links two categories with a subset edge directed from the first id's vertex to the second's,
 * creating missing category vertices first, then commits.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.service.GraphService;

import static bl.core.neo.graph.util.SchemaHelper.*;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SubsetDB {

    @Autowired
    private CategoryDB categoryDB;

    @Autowired
    private GraphService graphService;

    /**
     * Argument order sets the edge direction: createSubset(3, 8) adds an edge out of category 3
     * into category 8, and swapping the ids reverses it.
     */
    public void createSubset(int categoryId1, int categoryId2) {
        Vertex categoryVertex1 = categoryDB.getOrCreateCategory(categoryId1);
        Vertex categoryVertex2 = categoryDB.getOrCreateCategory(categoryId2);
        if (categoryVertex1 != null && categoryVertex2 != null) {
            JanusGraph graph = graphService.getGraph();
            categoryVertex1.addEdge(EDGE_SUBSET, categoryVertex2);
            graph.tx().commit();
        }
    }
}
