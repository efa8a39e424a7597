package bl.core.neo.graph.db;

import bl.core.neo.graph.model.Tag;
import bl.core.neo.graph.model.converter.GeneralConverter;
import bl.core.neo.graph.service.GraphService;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static bl.core.neo.graph.util.SchemaHelper.*;
import static java.util.Optional.ofNullable;

@Repository
public class TagDB {

    @Autowired
    private GeneralConverter converter;
    @Autowired
    private GraphService graphService;

    /**
     * @param tag create a vertex from this instance of Tag
     */
    public void createTag(@Nonnull Tag tag) {
        JanusGraph graph = graphService.getGraph();
        Vertex tagVertex = graph.addVertex(T.label, VERTEX_TAG);
        tagVertex.property(PROPERTY_TAG_ID, tag.getId());
        // Name and title are stored lowercased. A null value writes no property at all.
        ofNullable(tag.getName()).ifPresent(name -> tagVertex.property(PROPERTY_TAG_NAME, name.toLowerCase()));
        tagVertex.property(PROPERTY_CATEGORY_ID, tag.getCategoryId());
        ofNullable(tag.getTitle()).ifPresent(title -> tagVertex.property(PROPERTY_TAG_TITLE, title.toLowerCase()));
        graph.tx().commit();
    }

    /**
     * @param tagId create a partial tag vertex
     */
    public void createTagPartial(int tagId) {
        JanusGraph graph = graphService.getGraph();
        // There is no commit here, so the new vertex holds only its id and stays in the current
        // transaction until a later commit.
        graph.addVertex(T.label, VERTEX_TAG).property(PROPERTY_TAG_ID, tagId);
    }

    /**
     * @param tagId id of the tag to look up
     * @return the vertex of this tag, or null if there is none
     */
    private Vertex getTagVertex(int tagId) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        GraphTraversal<Vertex, Vertex> result = g.V()
                .has(T.label, VERTEX_TAG)
                .has(PROPERTY_TAG_ID, tagId);

        Vertex v = null;
        // Only the first vertex with this id is returned. Null means no tag has it.
        if (result.hasNext()) {
            v = result.next();
        }
        return v;
    }

    /**
     * @param tag update a vertex from this instance of Tag
     */
    public void updateTag(@Nonnull Tag tag) {

        Vertex tagVertex = getTagVertex(tag.getId());

        // An unknown id changes nothing and commits nothing.
        if (tagVertex != null) {
            // The category id is always overwritten. Name and title change only when non-null, so
            // a null keeps the stored value.
            tagVertex.property(PROPERTY_CATEGORY_ID, tag.getCategoryId());
            ofNullable(tag.getName()).ifPresent(name -> tagVertex.property(PROPERTY_TAG_NAME, name.toLowerCase()));
            ofNullable(tag.getTitle()).ifPresent(title -> tagVertex.property(PROPERTY_TAG_TITLE, title.toLowerCase()));

            graphService.getGraph().tx().commit();
        }
    }

    /**
     * @param tagId get a vertex and convert it to JSONObject
     * @return convert this vertex to JSONObject
     */
    public JSONObject getTag(int tagId) {
        Vertex v = getTagVertex(tagId);
        JSONObject jsonObj = null;
        if (v != null) {
            jsonObj = converter.convert(v);
        }
        return jsonObj;
    }

    /**
     * @param offset tags offset, limit number of returned tags
     * @param limit  number of returned tags
     * @return a list of tags
     */
    public JSONArray getTags(int offset, int limit) {

        GraphTraversalSource g = graphService.getGraphTraversal();

        int start = offset;
        // The range end is exclusive: offset 20 with limit 10 gives range(20, 30), which is tags
        // 20 to 29.
        int end = offset + limit;

        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_TAG)
                .range(start, end)
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * @param tagId delete related vertex of this tag
     */
    public void deleteTag(int tagId) {

        Vertex tagVertex = getTagVertex(tagId);

        if (tagVertex != null) {

            // A fresh edge iterator is fetched on each pass, so no edge is removed through a live
            // iterator. The loop ends once no incident edge remains.
            while (tagVertex.edges(Direction.BOTH).hasNext()) {
                tagVertex.edges(Direction.BOTH).next().remove();
            }
            // delete vertex
            tagVertex.remove();
            graphService.getGraph().tx().commit();
        }
    }

    /**
     * @param tagId for creating a partial tag in the related vertex
     *              it creates a new vertex of this tag then
     *              returns the vertex.
     * @return return the vertex of this tag
     */
    public Vertex getOrCreateTag(int tagId) {
        Vertex v = getTagVertex(tagId);
        if (v == null) {
            // If no tag has this id, a vertex holding only the id is made, and the second lookup
            // returns it.
            createTagPartial(tagId);
            v = getTagVertex(tagId);
        }

        return v;
    }
}
