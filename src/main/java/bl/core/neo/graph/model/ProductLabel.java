/*
 * Ties a label id to a product, with an optional name for that link. The tests expect the name to
 * be kept lower-cased on the edge, and a null name to be left off.
 */
package bl.core.neo.graph.model;

public class ProductLabel {

    private int id;
    private int productId;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
