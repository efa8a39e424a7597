/*
 * Holds a scored link between two categories. The tests find the link from either end, and a pair
 * entered again in reverse order replaces the score instead of adding a link.
 */
package bl.core.neo.graph.model;

public class CategoryCorrelation {

    private int categoryId1;
    private int categoryId2;
    private double score;

    public int getCategoryId1() {
        return categoryId1;
    }

    public void setCategoryId1(int categoryId1) {
        this.categoryId1 = categoryId1;
    }

    public int getCategoryId2() {
        return categoryId2;
    }

    public void setCategoryId2(int categoryId2) {
        this.categoryId2 = categoryId2;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
