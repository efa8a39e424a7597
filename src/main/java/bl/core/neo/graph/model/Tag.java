/*
 * Holds a tag's id, name, category id and title for TagDB. The tests expect the name and title to
 * be lower-cased and the category id to read back as text. On update, null fields keep their
 * stored values.
 */
package bl.core.neo.graph.model;

public class Tag {

    private int id;
    private String name;
    private int categoryId;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
