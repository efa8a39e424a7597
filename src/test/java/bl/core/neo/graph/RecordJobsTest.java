/*
 * Checks TagDB, LabelDB, GraphSchemaDB and EdgeConverter on an emptied graph. Tag and label
 * records go through create, lower-cased JSON reads, paging, updates that leave null fields alone,
 * deletes that take linked edges along, and a single get-or-create. The schema test pins that a
 * version must be created before an update takes effect. The edge test checks which vertex ids the
 * converter reports.
 */
package bl.core.neo.graph;

import bl.core.neo.graph.db.*;
import bl.core.neo.graph.model.*;
import bl.core.neo.graph.model.converter.EdgeConverter;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.graphdb.relations.CacheEdge;
import org.json.simple.JSONObject;
import org.junit.Test;

import static bl.core.neo.graph.util.SchemaHelper.*;
import static org.junit.Assert.*;

public class RecordJobsTest extends GraphTestBase {

    private static Tag tag(int id, String name, int categoryId, String title) {
        Tag tag = new Tag();
        tag.setId(id);
        tag.setName(name);
        tag.setCategoryId(categoryId);
        tag.setTitle(title);
        return tag;
    }

    private static Label label(int id, String name) {
        Label label = new Label();
        label.setId(id);
        label.setName(name);
        return label;
    }

    @Test
    public void tagRecords() {
        TagDB tagDB = bean(TagDB.class);
        tagDB.createTag(tag(5, "Red", 1, "Colour"));
        // Tag 6 has no name and no title, so its record should have no name key.
        tagDB.createTag(tag(6, null, 2, null));
        JSONObject red = tagDB.getTag(5);
        assertEquals("red", red.get(PROPERTY_TAG_NAME));
        assertEquals("colour", red.get(PROPERTY_TAG_TITLE));
        // The int category id is kept on the tag and read back as "1".
        assertEquals("1", red.get(PROPERTY_CATEGORY_ID));
        assertFalse(tagDB.getTag(6).containsKey(PROPERTY_TAG_NAME));
        assertNull(tagDB.getTag(99));
        assertEquals(2, tagDB.getTags(0, 10).size());
        assertEquals(1, tagDB.getTags(1, 10).size());

        // A null name keeps "red", while the title and category are replaced.
        tagDB.updateTag(tag(5, null, 3, "Hue"));
        red = tagDB.getTag(5);
        assertEquals("red", red.get(PROPERTY_TAG_NAME));
        assertEquals("hue", red.get(PROPERTY_TAG_TITLE));
        assertEquals("3", red.get(PROPERTY_CATEGORY_ID));

        // Linking tag 5 to category 1 before the delete lets the check below show that the link is
        // removed with the tag.
        bean(TagCategoryDB.class).createTagCategory(5, 1);
        tagDB.deleteTag(5);
        assertNull(tagDB.getTag(5));
        assertEquals(0, bean(CategoryDB.class).getTagCategories(1, 0, 10).size());

        // Tag 7 is made once. With 5 deleted, 6 and 7 leave two tags.
        assertEquals(tagDB.getOrCreateTag(7), tagDB.getOrCreateTag(7));
        assertEquals(2, tagDB.getTags(0, 10).size());
    }

    @Test
    public void labelRecords() {
        LabelDB labelDB = bean(LabelDB.class);
        labelDB.createLabel(label(7, "New"));
        labelDB.createLabel(label(8, null));
        assertEquals("new", labelDB.getLabel(7).get(PROPERTY_LABEL_NAME));
        assertFalse(labelDB.getLabel(8).containsKey(PROPERTY_LABEL_NAME));
        assertNull(labelDB.getLabel(99));
        assertEquals(2, labelDB.getLabels(0, 10).size());
        // Limit 1 caps the two labels at one.
        assertEquals(1, labelDB.getLabels(0, 1).size());

        labelDB.updateLabel(label(8, "Sale"));
        // A null name on update keeps "new".
        labelDB.updateLabel(label(7, null));
        assertEquals("sale", labelDB.getLabel(8).get(PROPERTY_LABEL_NAME));
        assertEquals("new", labelDB.getLabel(7).get(PROPERTY_LABEL_NAME));

        // A product-label link for label 7 is made before the delete, so the check below can show
        // the delete takes it along.
        ProductLabel productLabel = new ProductLabel();
        productLabel.setId(7);
        productLabel.setProductId(10);
        bean(ProductLabelDB.class).createProductLabel(productLabel);
        labelDB.deleteLabel(7);
        assertNull(labelDB.getLabel(7));
        assertEquals(0, bean(ProductDB.class).getProductLabels(10).size());

        // Label 9 is made once. With 7 deleted, 8 and 9 make two.
        assertEquals(labelDB.getOrCreateLabel(9), labelDB.getOrCreateLabel(9));
        assertEquals(2, labelDB.getLabels(0, 10).size());
    }

    @Test
    public void graphSchemaVersion() {
        GraphSchemaDB schemaDB = bean(GraphSchemaDB.class);
        // Updating before any schema record exists is expected to change nothing, so the version
        // stays graphSchemaVersionNone.
        schemaDB.updateGraphSchema(4);
        assertEquals(graphSchemaVersionNone, schemaDB.getVersion(graphSchemaIdCurrent));
        // createGraphSchema sets the first version, and later updates overwrite it.
        schemaDB.createGraphSchema(1);
        assertEquals(1, schemaDB.getVersion(graphSchemaIdCurrent));
        schemaDB.updateGraphSchema(2);
        assertEquals(2, schemaDB.getVersion(graphSchemaIdCurrent));
    }

    @Test
    public void edgeAsJson() {
        bean(FriendsDB.class).createFriends(1, 2);
        // The graph holds exactly one friend edge, so the first match is that edge.
        Edge edge = graphService.getGraphTraversal().E().hasLabel(EDGE_FRIEND).next();
        Vertex user1 = bean(UserDB.class).getUserVertex(1);
        Vertex user2 = bean(UserDB.class).getUserVertex(2);
        // The converter takes JanusGraph's CacheEdge, so the traversal's edge is cast to it.
        JSONObject json = bean(EdgeConverter.class).convert((CacheEdge) edge, edge.inVertex(), edge.outVertex());
        assertEquals(EDGE_FRIEND, json.get("edge_label"));
        // createFriends(1, 2) points the edge out of user 1 and into user 2. The converter gives
        // vertex ids as their string form.
        assertEquals(user2.id().toString(), json.get("in_vertex"));
        assertEquals(user1.id().toString(), json.get("out_vertex"));
    }
}
