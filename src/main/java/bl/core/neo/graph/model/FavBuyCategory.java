/*
 * Holds one user's score for a buying category. The tests expect a second score for the same user
 * and category to replace the first, not add an entry.
 */
package bl.core.neo.graph.model;

public class FavBuyCategory {

    private int userId;
    private int categoryId;
    private double score;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
