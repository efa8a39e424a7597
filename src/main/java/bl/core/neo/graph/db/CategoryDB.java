package bl.core.neo.graph.db;

import bl.core.neo.graph.model.Category;
import bl.core.neo.graph.model.converter.GeneralConverter;
import bl.core.neo.graph.service.GraphService;
import bl.core.neo.graph.util.SchemaHelper;

import java.util.ArrayList;
import java.util.Optional;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.Order;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This class provides all methods for category vertex
 */
@Repository
public class CategoryDB {

    @Autowired
    private GeneralConverter converter;

    @Autowired
    private GraphService graphService;

    /**
     * List categories
     *
     * @param offset int
     * @param limit  int
     * @return {@link JSONArray}
     */
    public JSONArray getCategories(int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        int start = offset;
        int end = offset + limit;
        // The range end is exclusive. Offset 20 with limit 10 returns the 21st to 30th vertex. No
        // order is applied, so pages follow backend iteration order.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V().has(T.label, SchemaHelper.VERTEX_CATEGORY).range(start, end).toList();
        return converter.convertVertexList(vertices);
    }

    /**
     * Find category based on category id
     *
     * @param categoryId int
     * @return {@link JSONObject}
     */
    public JSONObject getCategory(int categoryId) {
        Vertex categoryVertex = getCategoryVertex(categoryId);
        JSONObject category = null;
        if (categoryVertex != null) {
            category = converter.convert(categoryVertex);
        }
        return category;
    }

    private Vertex getCategoryVertex(int categoryId) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        // Returns the first match only, or null when no vertex has this id.
        GraphTraversal<Vertex, Vertex> result = g.V().has(T.label, SchemaHelper.VERTEX_CATEGORY).has(SchemaHelper.PROPERTY_CATEGORY_ID, categoryId);
        Vertex categoryVertex = null;
        if (result.hasNext()) {
            categoryVertex = result.next();
        }
        return categoryVertex;
    }

    /**
     * List products based on category id
     *
     * @param categoryId int
     * @param offset     int
     * @param limit      int
     * @return {@link JSONArray}
     */
    public JSONArray getProductsOnCategory(int categoryId, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        int start = offset;
        int end = offset + limit;
        // Products are the vertices at the out end of product-category edges pointing into this
        // category.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V().has(T.label, SchemaHelper.VERTEX_CATEGORY).has(SchemaHelper.PROPERTY_CATEGORY_ID, categoryId)
                .inE(SchemaHelper.EDGE_PRODUCT_CATEGORY_RELATION).outV().range(start, end).toList();
        return converter.convertVertexList(vertices);
    }

    /**
     * Find subsets - category relationship
     *
     * @param categoryId int
     * @param offset     int
     * @param limit      int
     * @return {@link JSONArray}
     */
    public JSONArray getSubsets(int categoryId, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        int start = offset;
        int end = offset + limit;
        // Subsets are reached through this category's outgoing subset edges.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V().has(T.label, SchemaHelper.VERTEX_CATEGORY).has(SchemaHelper.PROPERTY_CATEGORY_ID, categoryId)
                .outE(SchemaHelper.EDGE_SUBSET).inV().range(start, end).toList();
        return converter.convertVertexList(vertices);
    }

    /**
     * Find tag categories - relationship
     *
     * @param categoryId int
     * @param offset     int
     * @param limit      int
     * @return {@link JSONArray}
     */
    public JSONArray getTagCategories(int categoryId, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        int start = offset;
        int end = offset + limit;
        // Tag edges point into the category, so the tagging vertices are their out ends.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V().has(T.label, SchemaHelper.VERTEX_CATEGORY).has(SchemaHelper.PROPERTY_CATEGORY_ID, categoryId)
                .inE(SchemaHelper.EDGE_CATEGORY_TAG).outV().range(start, end).toList();
        return converter.convertVertexList(vertices);
    }

    /**
     * List related categories based on score
     *
     * @param categoryId int
     * @param offset     int
     * @param limit      int
     * @return {@link JSONArray}
     */
    public JSONArray getRelatedCategories(int categoryId, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        int start = offset;
        int end = offset + limit;
        // Correlation edges are followed in both directions, so a category sees correlations
        // whichever id it was given as. Edges are sorted by score, highest first, before paging,
        // so offset and limit apply to the ranked list.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V().has(T.label, SchemaHelper.VERTEX_CATEGORY).has(SchemaHelper.PROPERTY_CATEGORY_ID, categoryId)
                .bothE(SchemaHelper.EDGE_CATEGORY_CORRELATION).order().by(SchemaHelper.EDGE_CATEGORY_CORRELATION_SCORE, Order.decr).otherV().range(start, end).toList();
        return converter.convertVertexList(vertices);
    }

    /**
     * Create new category vertex
     *
     * @param category {@link Category}
     */

    public void createCategory(@Nonnull Category category) {
        JanusGraph graph = graphService.getGraph();
        // There is no check for an existing id. Creating the same id twice leaves two vertices,
        // and lookups return only one of them.
        Vertex categoryVertex = graph.addVertex(T.label, SchemaHelper.VERTEX_CATEGORY);
        categoryVertex.property(SchemaHelper.PROPERTY_CATEGORY_ID, category.getId());

        // Names are stored lower-cased. A null name leaves the property unset.
        Optional.ofNullable(category.getName()).ifPresent(name -> categoryVertex.property(SchemaHelper.PROPERTY_CATEGORY_NAME, name.toLowerCase()));
        graph.tx().commit();
    }

    /**
     * Create partial data category
     * Act as SQL ghost row
     *
     * @param categoryId category vertex
     */
    public void createCategoryPartial(int categoryId) {
        JanusGraph graph = graphService.getGraph();
        // Only the id is set. A later updateCategory can fill in the name.
        graph.addVertex(T.label, SchemaHelper.VERTEX_CATEGORY).property(SchemaHelper.PROPERTY_CATEGORY_ID, categoryId);
        graph.tx().commit();
    }

    /**
     * Update category vertex
     *
     * @param category {@link Category}
     */
    public void updateCategory(@Nonnull Category category) {
        Vertex categoryVertex = getCategoryVertex(category.getId());
        if (categoryVertex != null) {
            // A null name changes nothing, but the commit still runs.
            Optional.ofNullable(category.getName()).ifPresent(name -> categoryVertex.property(SchemaHelper.PROPERTY_CATEGORY_NAME, name.toLowerCase()));
            graphService.getGraph().tx().commit();
        }
    }

    /**
     * Delete category vertex
     *
     * @param categoryId int
     */
    public void deleteCategory(int categoryId) {
        Vertex categoryVertex = getCategoryVertex(categoryId);
        if (categoryVertex != null) {
            // The edge iterator is fetched again on each pass, so no iterator is held while edges
            // are removed. The vertex is removed only after no edges remain in either direction.
            while (categoryVertex.edges(Direction.BOTH).hasNext()) {
                categoryVertex.edges(Direction.BOTH).next().remove();
            }
            categoryVertex.remove();
            graphService.getGraph().tx().commit();
        }
    }

    /**
     * Get or create a category
     *
     * @param categoryId int
     * @return {@link Vertex}
     */
    public Vertex getOrCreateCategory(int categoryId) {
        Vertex categoryVertex = getCategoryVertex(categoryId);
        if (categoryVertex == null) {
            // createCategoryPartial commits first, so the vertex is read back after that commit.
            createCategoryPartial(categoryId);
            categoryVertex = getCategoryVertex(categoryId);
        }
        return categoryVertex;
    }
}
