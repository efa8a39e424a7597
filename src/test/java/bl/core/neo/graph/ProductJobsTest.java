/*
 * Checks ProductDB and the writers that attach sales, categories, tags, labels and scored
 * correlations to products, each on an emptied graph. Reads return JSON with ids and numbers as
 * text, and paging takes an offset, then a limit. Results in no set order are compared as sets,
 * and related products are compared as ranked lists.
 */
package bl.core.neo.graph;

import bl.core.neo.graph.db.*;
import bl.core.neo.graph.model.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import static bl.core.neo.graph.util.SchemaHelper.*;
import static org.junit.Assert.*;

public class ProductJobsTest extends GraphTestBase {

    private static Product product(int id, String name, double price) {
        Product product = new Product();
        product.setId(id);
        product.setName(name);
        product.setPrice(price);
        return product;
    }

    @Test
    public void productRecords() {
        ProductDB productDB = bean(ProductDB.class);
        productDB.createProduct(product(10, "Book", 12.5));
        // Product 11 has no name, so its record should have no name key.
        productDB.createProduct(product(11, null, 3));
        assertEquals("book", productDB.getProduct(10).get(PROPERTY_PRODUCT_NAME));
        // The double 12.5 is expected back as the text "12.5".
        assertEquals("12.5", productDB.getProduct(10).get(PROPERTY_PRODUCT_PRICE));
        assertFalse(productDB.getProduct(11).containsKey(PROPERTY_PRODUCT_NAME));
        assertNull(productDB.getProduct(99));
        assertEquals(2, productDB.getProducts(0, 10).size());
        // Limit 1 caps the two products at one.
        assertEquals(1, productDB.getProducts(0, 1).size());

        // A null name keeps "book", while the price becomes 9, which reads back as "9.0".
        productDB.updateProduct(product(10, null, 9));
        assertEquals("book", productDB.getProduct(10).get(PROPERTY_PRODUCT_NAME));
        assertEquals("9.0", productDB.getProduct(10).get(PROPERTY_PRODUCT_PRICE));

        // Product 10 gets a sale by user 1 and a link to category 1 before the delete, so the
        // checks after the delete show both edges go with it.
        bean(SellDB.class).createSell(1, 10);
        bean(ProductCategoryCorrelationDB.class).createProductCategoryCorrelation(1, 10);
        productDB.deleteProduct(10);
        assertNull(productDB.getProduct(10));
        assertEquals(0, bean(UserDB.class).getSoldProducts(1, 0, 10).size());
        assertEquals(0, bean(CategoryDB.class).getProductsOnCategory(1, 0, 10).size());

        // Two calls for id 12 resolve to one vertex. With 10 deleted, 11 and 12 make two products.
        assertEquals(productDB.getOrCreateProduct(12), productDB.getOrCreateProduct(12));
        assertEquals(2, productDB.getProducts(0, 10).size());
    }

    @Test
    public void productTags() {
        for (int tagId : new int[]{5, 6}) {
            ProductTag productTag = new ProductTag();
            productTag.setId(tagId);
            productTag.setProductId(10);
            bean(ProductTagDB.class).createProductTag(productTag);
        }
        assertEquals(new HashSet<>(Arrays.asList("5", "6")), new HashSet<>(values(bean(ProductDB.class).getProductTags(10), PROPERTY_TAG_ID)));
        // An unknown product gives an empty tag list.
        assertEquals(0, bean(ProductDB.class).getProductTags(99).size());
    }

    @Test
    public void productLabels() {
        for (int labelId : new int[]{7, 8}) {
            ProductLabel productLabel = new ProductLabel();
            productLabel.setId(labelId);
            productLabel.setProductId(10);
            // Only label 7 gets a name, so the edge-name check below expects exactly one value.
            productLabel.setName(labelId == 7 ? "New" : null);
            bean(ProductLabelDB.class).createProductLabel(productLabel);
        }
        assertEquals(new HashSet<>(Arrays.asList("7", "8")), new HashSet<>(values(bean(ProductDB.class).getProductLabels(10), PROPERTY_LABEL_ID)));
        // Link names are kept on the product-label edges, lower-cased, and the unnamed link
        // contributes no value.
        assertEquals(Arrays.asList("new"), graphService.getGraphTraversal().E().hasLabel(EDGE_PRODUCT_LABEL)
                .values(PROPERTY_PRODUCT_LABEL_NAME).toList());
        assertEquals(0, bean(ProductDB.class).getProductLabels(99).size());
    }

    @Test
    public void relatedProducts() {
        ProductCorrelationsDB correlationsDB = bean(ProductCorrelationsDB.class);
        // Each row is (product1, product2, score), held as doubles and cast back to int ids.
        for (double[] pairScore : new double[][]{{10, 11, 0.2}, {12, 10, 0.7}, {10, 13, 0.5}, {11, 10, 0.9}}) {
            ProductCorrelation correlation = new ProductCorrelation();
            correlation.setProductId1((int) pairScore[0]);
            correlation.setProductId2((int) pairScore[1]);
            correlation.setProductCorrelationScore(pairScore[2]);
            correlationsDB.createProductCorrelations(correlation);
        }
        ProductDB productDB = bean(ProductDB.class);
        // Product 10 appears in all four rows. Because 10-11 is entered again as 11-10, product 11
        // appears once, and the expected ranking fits its later 0.9: 11 (0.9), 12 (0.7), 13 (0.5).
        assertEquals(Arrays.asList("11", "12", "13"),
                values(productDB.getRelatedProducts(10, PROPERTY_PRODUCT_CORRELATION_SCORE, 0, 10), PROPERTY_PRODUCT_ID));
        // Offset 1 with limit 1 picks the second entry, 12.
        assertEquals(Arrays.asList("12"),
                values(productDB.getRelatedProducts(10, PROPERTY_PRODUCT_CORRELATION_SCORE, 1, 1), PROPERTY_PRODUCT_ID));
        // Product 13 is only the target of 10-13, yet the link is still found from 13.
        assertEquals(Arrays.asList("10"),
                values(productDB.getRelatedProducts(13, PROPERTY_PRODUCT_CORRELATION_SCORE, 0, 10), PROPERTY_PRODUCT_ID));
        // An unknown product gives an empty list.
        assertEquals(0, productDB.getRelatedProducts(99, PROPERTY_PRODUCT_CORRELATION_SCORE, 0, 10).size());
    }

    @Test
    public void productsOfTheSameCategories() {
        ProductCategoryCorrelationDB correlationDB = bean(ProductCategoryCorrelationDB.class);
        // Rows are (category, product). Products 10 and 11 are each in categories 1 and 2, 12 only
        // in 1, 13 only in 2, and 14 alone in 3.
        for (int[] categoryProduct : new int[][]{{1, 10}, {2, 10}, {1, 11}, {2, 11}, {1, 12}, {2, 13}, {3, 14}}) {
            correlationDB.createProductCategoryCorrelation(categoryProduct[0], categoryProduct[1]);
        }
        ProductDB productDB = bean(ProductDB.class);
        assertEquals(new HashSet<>(Arrays.asList("11", "12", "13")),
                new HashSet<>(values(productDB.getCategoryRelatedProducts(10, 0, 10), PROPERTY_PRODUCT_ID)));
        // Size 3 shows that 11, which shares both categories with 10, is listed once, and that 10
        // is not listed for itself.
        assertEquals(3, productDB.getCategoryRelatedProducts(10, 0, 10).size());
        // Offset 1 drops one of the three; limit 1 keeps one.
        assertEquals(2, productDB.getCategoryRelatedProducts(10, 1, 10).size());
        assertEquals(1, productDB.getCategoryRelatedProducts(10, 0, 1).size());
        // Product 14's only category holds no other product, so nothing is related.
        assertEquals(0, productDB.getCategoryRelatedProducts(14, 0, 10).size());
        assertEquals(0, productDB.getCategoryRelatedProducts(99, 0, 10).size());
    }
}
