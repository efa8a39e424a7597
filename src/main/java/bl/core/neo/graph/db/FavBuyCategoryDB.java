/*
 * Stores a user's favourite-purchase score for a category as an edge from the category vertex to
 * the user vertex, creating either vertex with only its id when absent. A repeat call for the same
 * pair finds the existing edge and overwrites its score instead of adding another. The graph
 * transaction is then committed.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.model.FavBuyCategory;
import bl.core.neo.graph.service.GraphService;
import bl.core.neo.graph.util.SchemaHelper;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This class provides methods for fav category buy model
 */
@Repository
public class FavBuyCategoryDB {

    @Autowired
    private UserDB userDB;

    @Autowired
    private CategoryDB categoryDB;

    @Autowired
    private GraphService graphService;

    /**
     * Create relationship category -> user
     *
     * @param favBuyCategory {@link FavBuyCategory}
     */
    public void createFavBuyCategory(@Nonnull FavBuyCategory favBuyCategory) {
        int userId = favBuyCategory.getUserId();
        Vertex user = userDB.getOrCreateUser(userId);

        int categoryId = favBuyCategory.getCategoryId();
        Vertex category = categoryDB.getOrCreateCategory(categoryId);

        if (user != null && category != null) {
            GraphTraversalSource g = graphService.getGraphTraversal();

            // Only outgoing edges of the category are searched, which matches the direction
            // addEdge uses. A later score for the same user and category therefore replaces the
            // earlier one on the same edge.
            g.V(category).outE().hasLabel(SchemaHelper.EDGE_FAV_BUY_CATEGORY).where(__.otherV().is(user))
                    .tryNext().orElseGet(() -> category.addEdge(SchemaHelper.EDGE_FAV_BUY_CATEGORY, user))
                    .property(SchemaHelper.PROPERTY_FAV_BUY_CATEGORY_SCORE, favBuyCategory.getScore());

            graphService.getGraph().tx().commit();
        }
    }
}
