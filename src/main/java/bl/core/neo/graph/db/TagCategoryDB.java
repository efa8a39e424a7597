/*
 * Links a tag to a category with an edge running from the tag vertex to the category vertex,
 * creating either vertex by id when absent, then commits.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.service.GraphService;

import static bl.core.neo.graph.util.SchemaHelper.*;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class TagCategoryDB {

    @Autowired
    private TagDB tagDB;

    @Autowired
    private CategoryDB categoryDB;

    @Autowired
    private GraphService graphService;

    public void createTagCategory(int tagId, int categoryId) {
        Vertex tagVertex = tagDB.getOrCreateTag(tagId);
        Vertex categoryVertex = categoryDB.getOrCreateCategory(categoryId);

        if (categoryVertex != null && tagVertex != null) {
            JanusGraph graph = graphService.getGraph();
            // Each call adds one more edge out of the tag vertex into the category vertex, even
            // when the pair is already linked.
            tagVertex.addEdge(EDGE_CATEGORY_TAG, categoryVertex);
            graph.tx().commit();
        }
    }
}
