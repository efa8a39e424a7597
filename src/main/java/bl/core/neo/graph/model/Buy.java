/*
 * Plain holder for one purchase: which user bought which product, and how many. The tests expect
 * repeated buys of one pair to add their totals together.
 */
package bl.core.neo.graph.model;

public class Buy {

    private int productId;
    private int userId;
    private int totalBuy;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTotalBuy() {
        return totalBuy;
    }

    public void setTotalBuy(int totalBuy) {
        this.totalBuy = totalBuy;
    }
}
