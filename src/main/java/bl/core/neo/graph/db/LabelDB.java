package bl.core.neo.graph.db;

import bl.core.neo.graph.model.Label;
import bl.core.neo.graph.model.converter.GeneralConverter;
import bl.core.neo.graph.service.GraphService;
import bl.core.neo.graph.util.SchemaHelper;

import java.util.ArrayList;
import java.util.Optional;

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

/**
 * This class provides methods for label vertex.
 */
@Repository
public class LabelDB {

    @Autowired
    private GeneralConverter converter;

    @Autowired
    private GraphService graphService;

    /**
     * Create label vertex
     *
     * @param label {@link Label}
     */
    public void createLabel(@Nonnull Label label) {
        JanusGraph graph = graphService.getGraph();
        // There is no check for an existing id. Creating the same id twice leaves two vertices,
        // and lookups return only one.
        Vertex labelVertex = graph.addVertex(T.label, SchemaHelper.VERTEX_LABEL);
        labelVertex.property(SchemaHelper.PROPERTY_LABEL_ID, label.getId());

        // Names are stored lower-cased. A null name leaves the property unset.
        Optional.ofNullable(label.getName()).ifPresent(name -> labelVertex.property(SchemaHelper.PROPERTY_LABEL_NAME, name.toLowerCase()));
        graph.tx().commit();
    }

    /**
     * Create partial data label
     * Partial data acts as SQL ghost row
     *
     * @param labelId int
     */
    public void createLabelPartial(int labelId) {
        JanusGraph graph = graphService.getGraph();
        Vertex labelVertex = graph.addVertex(T.label, SchemaHelper.VERTEX_LABEL);
        // Only the id is set. A later updateLabel can fill in the name.
        labelVertex.property(SchemaHelper.PROPERTY_LABEL_ID, labelId);
        graph.tx().commit();
    }

    /**
     * Find label by label id
     *
     * @param labelId int
     * @return {@link Vertex}
     */
    private Vertex getLabelVertex(int labelId) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        // Returns the first match only, or null when no label has this id.
        GraphTraversal<Vertex, Vertex> result = g.V().has(T.label, SchemaHelper.VERTEX_LABEL).has(SchemaHelper.PROPERTY_LABEL_ID, labelId);
        Vertex labelVertex = null;
        if (result.hasNext()) {
            labelVertex = result.next();
        }
        return labelVertex;
    }

    /**
     * Update label vertex
     *
     * @param label {@link Label}
     */
    public void updateLabel(@Nonnull Label label) {
        Vertex labelVertex = getLabelVertex(label.getId());
        if (labelVertex != null) {
            // A null name changes nothing, but the commit still runs.
            Optional.ofNullable(label.getName()).ifPresent(name -> labelVertex.property(SchemaHelper.PROPERTY_LABEL_NAME, name.toLowerCase()));
            graphService.getGraph().tx().commit();
        }
    }

    /**
     * Find label based on label id
     *
     * @param labelId int
     * @return {@link JSONObject}
     */
    public JSONObject getLabel(int labelId) {
        Vertex labelVertex = getLabelVertex(labelId);
        JSONObject label = null;
        if (labelVertex != null) {
            label = converter.convert(labelVertex);
        }
        return label;
    }

    /**
     * List labels
     *
     * @param offset int
     * @param limit  int
     * @return {@link JSONArray}
     */
    public JSONArray getLabels(int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        int start = offset;
        int end = offset + limit;
        // The range end is exclusive. Offset 0 with limit 25 returns the first 25 labels. No order
        // is applied, so pages follow backend iteration order.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V().has(T.label, SchemaHelper.VERTEX_LABEL).range(start, end).toList();
        return converter.convertVertexList(vertices);
    }

    /**
     * Delete label vertex
     *
     * @param labelId int
     */
    public void deleteLabel(int labelId) {
        Vertex labelVertex = getLabelVertex(labelId);
        if (labelVertex != null) {
            // The edge iterator is fetched again on each pass, so none is held while edges are
            // removed. The vertex goes only after all its edges are gone.
            while (labelVertex.edges(Direction.BOTH).hasNext()) {
                labelVertex.edges(Direction.BOTH).next().remove();
            }
            labelVertex.remove();
            graphService.getGraph().tx().commit();
        }
    }

    /**
     * Get or create a label
     *
     * @param labelId int
     * @return {@link Vertex}
     */
    public Vertex getOrCreateLabel(int labelId) {
        Vertex labelVertex = getLabelVertex(labelId);
        if (labelVertex == null) {
            // createLabelPartial commits first, so the vertex is read back after that commit.
            createLabelPartial(labelId);
            return getLabelVertex(labelId);
        } else {
            return labelVertex;
        }
    }
}
