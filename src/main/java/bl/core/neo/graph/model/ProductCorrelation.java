/*
 * Holds a scored link between two products for ProductCorrelationsDB. In the tests a link is found
 * from either end. A pair entered again in reverse order adds no second link, and the ranking then
 * follows the later score.
 */
package bl.core.neo.graph.model;

public class ProductCorrelation {

    private int productId1;
    private int productId2;
    private double productCorrelationScore;

    public int getProductId1() {
        return productId1;
    }

    public void setProductId1(int productId1) {
        this.productId1 = productId1;
    }

    public int getProductId2() {
        return productId2;
    }

    public void setProductId2(int productId2) {
        this.productId2 = productId2;
    }

    public double getProductCorrelationScore() {
        return productCorrelationScore;
    }

    public void setProductCorrelationScore(double productCorrelationScore) {
        this.productCorrelationScore = productCorrelationScore;
    }
}
