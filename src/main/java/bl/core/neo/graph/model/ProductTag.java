/*
 * Ties a tag id to a product id for ProductTagDB; the link carries no name.
 */
package bl.core.neo.graph.model;

public class ProductTag {

    private int id;
    private int productId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
