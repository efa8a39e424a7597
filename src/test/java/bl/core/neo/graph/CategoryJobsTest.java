/*
 * Checks CategoryDB and the writers that link categories to subsets, tags, products and scored
 * correlations, each on a graph emptied by GraphTestBase. Records are written from model objects
 * or bare ids and read back as JSON whose ids come back as text. Paging takes an id, then an
 * offset, then a limit. Results in no set order are compared as sets, and ordered lists are used
 * only where ranking by score is asserted.
 */
package bl.core.neo.graph;

import bl.core.neo.graph.db.*;
import bl.core.neo.graph.model.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import static bl.core.neo.graph.util.SchemaHelper.*;
import static org.junit.Assert.*;

public class CategoryJobsTest extends GraphTestBase {

    private static Category category(int id, String name) {
        Category category = new Category();
        category.setId(id);
        category.setName(name);
        return category;
    }

    /**
     * Builds and stores one scored link between two categories, so each test line states a single
     * pair and its score.
     */
    private void correlate(int categoryId1, int categoryId2, double score) {
        CategoryCorrelation correlation = new CategoryCorrelation();
        correlation.setCategoryId1(categoryId1);
        correlation.setCategoryId2(categoryId2);
        correlation.setScore(score);
        bean(CategoryCorrelationDB.class).createCategoryCorelation(correlation);
    }

    @Test
    public void categories() {
        CategoryDB categoryDB = bean(CategoryDB.class);
        categoryDB.createCategory(category(1, "Books"));
        // A null name should leave the name key off entirely, as checked two lines below.
        categoryDB.createCategory(category(2, null));
        // "Books" is expected back lower-cased as "books".
        assertEquals("books", categoryDB.getCategory(1).get(PROPERTY_CATEGORY_NAME));
        assertFalse(categoryDB.getCategory(2).containsKey(PROPERTY_CATEGORY_NAME));
        assertNull(categoryDB.getCategory(99));
        assertEquals(2, categoryDB.getCategories(0, 10).size());
        // With two categories stored, offset 1 leaves one.
        assertEquals(1, categoryDB.getCategories(1, 10).size());

        categoryDB.updateCategory(category(2, "Toys"));
        // A null name on update keeps the stored "books".
        categoryDB.updateCategory(category(1, null));
        assertEquals("toys", categoryDB.getCategory(2).get(PROPERTY_CATEGORY_NAME));
        assertEquals("books", categoryDB.getCategory(1).get(PROPERTY_CATEGORY_NAME));

        bean(SubsetDB.class).createSubset(1, 2);
        // Category 2 is a subset of 1 before the delete. The check below shows that deleting it
        // also removes that subset edge.
        categoryDB.deleteCategory(2);
        assertNull(categoryDB.getCategory(2));
        assertEquals(0, categoryDB.getSubsets(1, 0, 10).size());

        // Two calls for id 3 must return the same vertex. With 2 deleted, categories 1 and 3 make
        // two.
        assertEquals(categoryDB.getOrCreateCategory(3), categoryDB.getOrCreateCategory(3));
        assertEquals(2, categoryDB.getCategories(0, 10).size());
    }

    @Test
    public void categorySubsets() {
        bean(SubsetDB.class).createSubset(1, 2);
        bean(SubsetDB.class).createSubset(1, 3);
        CategoryDB categoryDB = bean(CategoryDB.class);
        assertEquals(new HashSet<>(Arrays.asList("2", "3")), new HashSet<>(values(categoryDB.getSubsets(1, 0, 10), PROPERTY_CATEGORY_ID)));
        // Subset links point one way: category 1 lists 2 and 3, but category 2 lists nothing.
        assertEquals(0, categoryDB.getSubsets(2, 0, 10).size());
    }

    @Test
    public void tagsOfCategory() {
        bean(TagCategoryDB.class).createTagCategory(5, 1);
        bean(TagCategoryDB.class).createTagCategory(6, 1);
        CategoryDB categoryDB = bean(CategoryDB.class);
        assertEquals(new HashSet<>(Arrays.asList("5", "6")), new HashSet<>(values(categoryDB.getTagCategories(1, 0, 10), PROPERTY_TAG_ID)));
        // Links run from tag 5 to category 1, so asking for the tags of category id 5 finds none.
        assertEquals(0, categoryDB.getTagCategories(5, 0, 10).size());
    }

    @Test
    public void relatedCategories() {
        correlate(1, 2, 0.3);
        correlate(1, 3, 0.8);
        correlate(3, 2, 0.5);
        CategoryDB categoryDB = bean(CategoryDB.class);
        // Ranked by score, highest first, and found from either end. For 1: 3 (0.8), then 2 (0.3).
        // For 2: 3 (0.5), then 1 (0.3).
        assertEquals(Arrays.asList("3", "2"), values(categoryDB.getRelatedCategories(1, 0, 10), PROPERTY_CATEGORY_ID));
        assertEquals(Arrays.asList("3", "1"), values(categoryDB.getRelatedCategories(2, 0, 10), PROPERTY_CATEGORY_ID));
        // Category 3 has 1 at 0.8 and 2 at 0.5; offset 1 with limit 1 leaves only 2.
        assertEquals(Arrays.asList("2"), values(categoryDB.getRelatedCategories(3, 1, 1), PROPERTY_CATEGORY_ID));

        // The pair 1-2 entered again as 2-1 with 0.9 updates the existing link. So 2 now leads 3
        // (0.8), and the edge count stays at three.
        correlate(2, 1, 0.9);
        assertEquals(Arrays.asList("2", "3"), values(categoryDB.getRelatedCategories(1, 0, 10), PROPERTY_CATEGORY_ID));
        assertEquals(3L, (long) graphService.getGraphTraversal().E().hasLabel(EDGE_CATEGORY_CORRELATION).count().next());
        // An unknown category gives an empty list, not null.
        assertEquals(0, categoryDB.getRelatedCategories(99, 0, 10).size());
    }

    @Test
    public void productsInCategories() {
        ProductCategoryCorrelationDB correlationDB = bean(ProductCategoryCorrelationDB.class);
        correlationDB.createProductCategoryCorrelation(1, 10);
        correlationDB.createProductCategoryCorrelation(1, 11);
        correlationDB.createProductCategoryCorrelation(2, 10);
        // Category 1 lists products 10 and 11 from its side of the links.
        assertEquals(new HashSet<>(Arrays.asList("10", "11")),
                new HashSet<>(values(bean(CategoryDB.class).getProductsOnCategory(1, 0, 10), PROPERTY_PRODUCT_ID)));
        // The same links read from product 10 list categories 1 and 2.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")),
                new HashSet<>(values(bean(ProductDB.class).getCategoryCorrelation(10), PROPERTY_CATEGORY_ID)));
        assertEquals(0, bean(ProductDB.class).getCategoryCorrelation(99).size());
    }
}
