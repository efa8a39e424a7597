/*
 * Records a score between two categories as a single correlation edge, creating either category
 * through CategoryDB as a vertex holding only its id if it is missing. An existing edge between
 * the pair is reused whatever its direction, and its score is overwritten. Otherwise a new edge is
 * added from the first category to the second. Each call ends by committing the graph transaction.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.model.CategoryCorrelation;
import bl.core.neo.graph.service.GraphService;
import bl.core.neo.graph.util.SchemaHelper;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This class provides functionality to edge model between category similarity
 */
@Repository
public class CategoryCorrelationDB {

    @Autowired
    private CategoryDB categoryDB;

    @Autowired
    private GraphService graphService;

    /**
     * Create relationship category -> category
     *
     * @param categoryCorrelation {@link CategoryCorrelation}
     */
    public void createCategoryCorelation(@Nonnull CategoryCorrelation categoryCorrelation) {
        int categoryId1 = categoryCorrelation.getCategoryId1();
        Vertex categoryVertex1 = categoryDB.getOrCreateCategory(categoryId1);

        int categoryId2 = categoryCorrelation.getCategoryId2();
        Vertex categoryVertex2 = categoryDB.getOrCreateCategory(categoryId2);

        if (categoryVertex1 != null && categoryVertex2 != null) {
            GraphTraversalSource g = graphService.getGraphTraversal();

            // Because bothE searches both directions, the order of the pair does not matter: after
            // (5, 7) is stored as 5 -> 7, a later call with (7, 5) finds that edge and only
            // replaces its score.
            g.V(categoryVertex1).bothE().hasLabel(SchemaHelper.EDGE_CATEGORY_CORRELATION).where(__.otherV().is(categoryVertex2))
                    .tryNext()
                    .orElseGet(() -> categoryVertex1.addEdge(SchemaHelper.EDGE_CATEGORY_CORRELATION, categoryVertex2))
                    .property(SchemaHelper.EDGE_CATEGORY_CORRELATION_SCORE, categoryCorrelation.getScore());

            graphService.getGraph().tx().commit();
        }
    }
}
