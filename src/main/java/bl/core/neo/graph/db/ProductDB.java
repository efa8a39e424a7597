/*
 * Reads and writes product vertices, keyed by a product id property, and the edges around them.
 * Reads find the start product by label and id, walk to neighbouring vertices and convert the
 * resulting list to a JSON array, with offset and limit mapped onto a Gremlin range.
 * getProductVertex is the single-id lookup behind the get, update, delete and get-or-create
 * methods, and getOrCreateProduct is what the linking repositories call to make sure an endpoint
 * exists. Each write commits the shared graph transaction itself.
 */
package bl.core.neo.graph.db;

import bl.core.neo.graph.model.Product;
import bl.core.neo.graph.model.converter.GeneralConverter;
import bl.core.neo.graph.service.GraphService;

import static bl.core.neo.graph.util.SchemaHelper.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.Order;
import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ProductDB {

    @Autowired
    private GeneralConverter converter;

    @Autowired
    private GraphService graphService;

    /**
     * The range keeps positions from offset up to but not including offset plus limit, so offset
     * 20 and limit 10 return the 21st to 30th product in traversal order, which is not sorted.
     */
    public JSONArray getProducts(int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        int start = offset;
        int end = offset + limit;
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_PRODUCT)
                .range(start, end)
                .toList();
        return converter.convertVertexList(vertices);
    }


    /**
     * Returns the first vertex with the product label and this id, or null when there is none.
     */
    public Vertex getProductVertex(int productId) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        GraphTraversal<Vertex, Vertex> result = g.V()
                .has(T.label, VERTEX_PRODUCT)
                .has(PROPERTY_PRODUCT_ID, productId);
        Vertex v = null;
        if (result.hasNext()) {
            v = result.next();
        }
        return v;
    }

    /**
     * An unknown id gives null, not an empty JSON object.
     */
    public JSONObject getProduct(int productId) {
        Vertex v = this.getProductVertex(productId);
        JSONObject product = null;
        if (v != null) {
            product = converter.convert(v);
        }
        return product;
    }

    /**
     * Follows outgoing product-category edges to the category vertices; an unknown product id
     * yields an empty array rather than null.
     */
    public JSONArray getCategoryCorrelation(int productId) {
        GraphTraversalSource g = graphService.getGraphTraversal();

        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_PRODUCT)
                .has(PROPERTY_PRODUCT_ID, productId)
                .outE(EDGE_PRODUCT_CATEGORY_RELATION)
                .inV()
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * Same walk as getCategoryCorrelation but over outgoing product-tag edges.
     */
    public JSONArray getProductTags(int productId) {
        GraphTraversalSource g = graphService.getGraphTraversal();

        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_PRODUCT)
                .has(PROPERTY_PRODUCT_ID, productId)
                .outE(EDGE_PRODUCT_TAG)
                .inV()
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * Same walk as getCategoryCorrelation but over outgoing product-label edges.
     */
    public JSONArray getProductLabels(int productId) {
        GraphTraversalSource g = graphService.getGraphTraversal();

        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_PRODUCT)
                .has(PROPERTY_PRODUCT_ID, productId)
                .outE(EDGE_PRODUCT_LABEL)
                .inV()
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * The range is applied to the buy edges before stepping to their target vertices, so paging
     * counts edges: two buy edges leading to the same vertex take two slots and return it twice.
     */
    public JSONArray getBuyers(int productId, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();

        int start = offset;
        int end = offset + limit;
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_PRODUCT)
                .has(PROPERTY_PRODUCT_ID, productId)
                .outE(EDGE_BUY)
                .range(start, end)
                .inV()
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * The order argument is used as an edge property key, not as a direction; correlation edges in
     * either direction are sorted by that property in descending order, the page is cut, and
     * otherV returns the product at the far end of each edge.
     */
    public JSONArray getRelatedProducts(int productId, String order, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        int start = offset;
        int end = offset + limit;
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_PRODUCT)
                .has(PROPERTY_PRODUCT_ID, productId)
                .bothE(EDGE_PRODUCT_CORRELATION)
                .order().by(order, Order.decr)
                .range(start, end)
                .otherV()
                .toList();
        return converter.convertVertexList(vertices);
    }

    /**
     * as("product") marks the start vertex so that where(P.neq("product")) can drop it after the
     * walk through shared categories; dedup runs before range, so a product sharing categories A
     * and B with the start appears once and takes one slot in the page.
     */
    public JSONArray getCategoryRelatedProducts(int productId, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        int start = offset;
        int end = offset + limit;
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_PRODUCT)
                .has(PROPERTY_PRODUCT_ID, productId).as("product")
                .outE(EDGE_PRODUCT_CATEGORY_RELATION)
                .inV()
                .inE(EDGE_PRODUCT_CATEGORY_RELATION)
                .outV()
                .where(P.neq("product"))
                .dedup()
                .range(start, end)
                .toList();
        return converter.convertVertexList(vertices);
    }

    /**
     * Writes the id, the lower-cased name when present, and the price on a new vertex; no check is
     * made for an existing vertex with the same id.
     */
    public void createProduct(@Nonnull Product product) {
        JanusGraph graph = graphService.getGraph();
        Vertex productVertex = graph.addVertex(T.label, VERTEX_PRODUCT);
        productVertex.property(PROPERTY_PRODUCT_ID, product.getId());
        Optional.ofNullable(product.getName())
                .ifPresent(name -> productVertex.property(PROPERTY_PRODUCT_NAME, name.toLowerCase()));
        productVertex.property(PROPERTY_PRODUCT_PRICE, product.getPrice());
        graph.tx().commit();
    }

    /**
     * Adds a vertex carrying only the id and commits it at once, so name and price stay unset
     * until updateProduct fills them.
     */
    public void createProductPartial(int productId) {
        JanusGraph graph = graphService.getGraph();
        Vertex productVertex = graph.addVertex(T.label, VERTEX_PRODUCT);
        productVertex.property(PROPERTY_PRODUCT_ID, productId);
        graph.tx().commit();
    }

    /**
     * Does nothing for an unknown id; the name is only overwritten when non-null, but the price is
     * always written.
     */
    public void updateProduct(@Nonnull Product product) {
        Vertex productVertex = this.getProductVertex(product.getId());
        if (productVertex != null) {
            Optional.ofNullable(product.getName())
                    .ifPresent(name -> productVertex.property(PROPERTY_PRODUCT_NAME, name.toLowerCase()));
            productVertex.property(PROPERTY_PRODUCT_PRICE, product.getPrice());
            graphService.getGraph().tx().commit();
        }
    }

    public void deleteProduct(int productId) {
        Vertex productVertex = this.getProductVertex(productId);
        if (productVertex != null) {
            // Removes every edge in either direction through one iterator before removing the
            // vertex and committing.
            Iterator<Edge> edgeIterator = productVertex.edges(Direction.BOTH);
            while (edgeIterator.hasNext()) {
                edgeIterator.next().remove();
            }
            productVertex.remove();
            graphService.getGraph().tx().commit();
        }
    }

    /**
     * When the id is unknown, a partial vertex is created and committed, and the result comes from
     * a second lookup; callers still check the returned vertex for null.
     */
    public Vertex getOrCreateProduct(int productId) {
        Vertex product = this.getProductVertex(productId);
        if (product == null) {
            this.createProductPartial(productId);
            return this.getProductVertex(productId);
        } else {
            return product;
        }
    }
}
