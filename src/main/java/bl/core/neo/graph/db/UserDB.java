package bl.core.neo.graph.db;

import bl.core.neo.graph.model.User;
import bl.core.neo.graph.model.converter.UserConverter;
import bl.core.neo.graph.service.GraphService;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.apache.tinkerpop.gremlin.process.traversal.Order;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.janusgraph.core.JanusGraph;
import org.janusgraph.core.attribute.Geoshape;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static bl.core.neo.graph.util.SchemaHelper.*;
import static java.util.Optional.ofNullable;

@Repository
public class UserDB {

    @Autowired
    private UserConverter converter;
    @Autowired
    private GraphService graphService;

    /**
     * @param offset user offset, limit number of returned users
     * @param limit  number of returned users
     * @return a list of users
     */
    public JSONArray getUsers(int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();

        int start = offset;
        // The range end is exclusive: offset 0 with limit 50 gives users 0 to 49.
        int end = offset + limit;

        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_USER)
                .range(start, end)
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * @param userId to get a vertex of this user
     * @return get a vertex of this user
     */
    public Vertex getUserVertex(int userId) {
        GraphTraversalSource g = graphService.getGraphTraversal();
        GraphTraversal<Vertex, Vertex> result = g.V()
                .has(T.label, VERTEX_USER)
                .has(PROPERTY_USER_ID, userId);

        Vertex userVertex = null;
        if (result.hasNext()) {
            userVertex = result.next();
        }
        return userVertex;
    }

    /**
     * @param userId to get a vertex of this user
     * @return the vertex of this user converted to JSONObject, or null if there is none
     */
    public JSONObject getUserByUserId(int userId) {
        Vertex userVertex = getUserVertex(userId);

        JSONObject jsonObj = null;
        if (userVertex != null) {
            jsonObj = converter.convert(userVertex);
        }
        return jsonObj;
    }

    /**
     * @param userId to get his/her friend list.
     * @param offset Friends offset, limit number of returned friends
     * @param limit  number of returned friends
     * @return list of user's friends
     */
    public JSONArray getFriends(int userId, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();

        int start = offset;
        int end = offset + limit;

        // Paging is applied to friend edges in either direction before they are turned into the
        // vertex at the other end. Offset and limit therefore count friendship edges.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_USER)
                .has(PROPERTY_USER_ID, userId)
                .bothE(EDGE_FRIEND)
                .range(start, end)
                .otherV()
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * @param userId to get his/her bought products.
     * @param offset get list from start offset
     * @param limit  limit of result
     * @return list of user's products which he/she buys.
     */
    public JSONArray getBoughtProducts(int userId, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();

        int start = offset;
        int end = offset + limit;

        // Bought products are the sources of the user's incoming buy edges. Paging counts those
        // edges.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_USER)
                .has(PROPERTY_USER_ID, userId)
                .inE(EDGE_BUY)
                .range(start, end)
                .outV()
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * @param userId to get his/her sold products.
     * @param offset get list from start offset
     * @param limit  limit of result
     * @return get list of user's products which he/she sold.
     */
    public JSONArray getSoldProducts(int userId, int offset, int limit) {
        GraphTraversalSource g = graphService.getGraphTraversal();

        int start = offset;
        int end = offset + limit;

        // Sold products are the targets of the user's outgoing sell edges. Paging counts those
        // edges.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_USER)
                .has(PROPERTY_USER_ID, userId)
                .outE(EDGE_SELL)
                .range(start, end)
                .inV()
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * @param userId to get categories that is preferred by this user.
     * @param offset get list from start offset
     * @param limit  limit of result
     * @return get list of categories that is preferred by this user.
     */
    public JSONArray getFavCategories(int userId, int offset, int limit) {

        GraphTraversalSource g = graphService.getGraphTraversal();

        int start = offset;
        int end = offset + limit;

        // The sort comes before range, so pages follow score from highest down. Offset 0 with
        // limit 3 gives the three top-scored categories.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_USER)
                .has(PROPERTY_USER_ID, userId)
                .inE(EDGE_FAV_BUY_CATEGORY)
                .order()
                .by(PROPERTY_FAV_BUY_CATEGORY_SCORE, Order.decr)
                .range(start, end)
                .outV()
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * @param userId to get preferences of this user.
     * @param offset get list from start offset
     * @param limit  limit of result
     * @return get list of preferences of this user.
     */
    public JSONArray getPreferences(int userId, int offset, int limit) {

        GraphTraversalSource g = graphService.getGraphTraversal();

        int start = offset;
        int end = offset + limit;

        // Preferences are the targets of the user's outgoing preference edges.
        ArrayList<Vertex> vertices = (ArrayList<Vertex>) g.V()
                .has(T.label, VERTEX_USER)
                .has(PROPERTY_USER_ID, userId)
                .outE(EDGE_USER_PREFERENCE)
                .range(start, end)
                .inV()
                .toList();

        return converter.convertVertexList(vertices);
    }

    /**
     * @param user create a vertex from this instance of user
     */
    public void createUser(@Nonnull final User user) {

        JanusGraph graph = graphService.getGraph();
        Vertex userVertex = graph.addVertex(T.label, VERTEX_USER);

        userVertex.property(PROPERTY_USER_ID, user.getId());

        // Text fields are stored lowercased. Birth date and postal code are stored as given. A
        // null field writes no property.
        ofNullable(user.getUsername()).ifPresent(userName -> userVertex.property(PROPERTY_USER_USERNAME, userName.toLowerCase()));
        ofNullable(user.getEmail()).ifPresent(email -> userVertex.property(PROPERTY_USER_EMAIL, email.toLowerCase()));
        ofNullable(user.getName()).ifPresent(name -> userVertex.property(PROPERTY_USER_NAME, name.toLowerCase()));
        ofNullable(user.getArea()).ifPresent(area -> userVertex.property(PROPERTY_USER_AREA, area.toLowerCase()));
        ofNullable(user.getCity()).ifPresent(city -> userVertex.property(PROPERTY_USER_CITY, city.toLowerCase()));
        ofNullable(user.getProvince()).ifPresent(province -> userVertex.property(PROPERTY_USER_PROVINCE, province.toLowerCase()));
        ofNullable(user.getBirthDate()).ifPresent(birthDate -> userVertex.property(PROPERTY_USER_BIRTH_DATE, birthDate));
        ofNullable(user.getPostalCode()).ifPresent(postalCode -> userVertex.property(PROPERTY_USER_POSTAL_CODE, postalCode));
        // Total score and location are always written. Geoshape.point takes latitude first, then
        // longitude.
        userVertex.property(PROPERTY_USER_TOTAL_SCORE, user.getTotalScore());
        userVertex.property(PROPERTY_USER_LOCATION, Geoshape.point(user.getLatitude(), user.getLongitude()));

        graph.tx().commit();
    }

    /**
     * @param userId creates a new partial vertex of this user
     * holding only its id.
     */
    public void createUserPartial(int userId) {

        JanusGraph graph = graphService.getGraph();
        Vertex userVertex = graph.addVertex(T.label, VERTEX_USER);

        userVertex.property(PROPERTY_USER_ID, userId);

        // This commits at once, unlike createTagPartial, so the vertex is persisted before
        // getOrCreateUser looks it up again.
        graph.tx().commit();
    }

    /**
     * @param user update a vertex from this instance of user
     */
    public void updateUser(User user) {
        Vertex userVertex = getUserVertex(user.getId());

        // An unknown id changes nothing and commits nothing.
        if (userVertex != null) {

            // Null fields keep their stored values. Total score and location below are always
            // overwritten.
            ofNullable(user.getEmail()).ifPresent(email -> userVertex.property(PROPERTY_USER_EMAIL, email.toLowerCase()));
            ofNullable(user.getName()).ifPresent(name -> userVertex.property(PROPERTY_USER_NAME, name.toLowerCase()));
            ofNullable(user.getUsername()).ifPresent(username -> userVertex.property(PROPERTY_USER_USERNAME, username.toLowerCase()));
            ofNullable(user.getArea()).ifPresent(area -> userVertex.property(PROPERTY_USER_AREA, area.toLowerCase()));
            ofNullable(user.getCity()).ifPresent(city -> userVertex.property(PROPERTY_USER_CITY, city.toLowerCase()));
            ofNullable(user.getProvince()).ifPresent(province -> userVertex.property(PROPERTY_USER_PROVINCE, province.toLowerCase()));
            ofNullable(user.getBirthDate()).ifPresent(birthDate -> userVertex.property(PROPERTY_USER_BIRTH_DATE, birthDate));
            ofNullable(user.getPostalCode()).ifPresent(postalCode -> userVertex.property(PROPERTY_USER_POSTAL_CODE, postalCode));
            userVertex.property(PROPERTY_USER_TOTAL_SCORE, user.getTotalScore());
            userVertex.property(PROPERTY_USER_LOCATION, Geoshape.point(user.getLatitude(), user.getLongitude()));


            graphService.getGraph().tx().commit();
        }
    }

    /**
     * @param userId delete vertex of this user from database
     */
    public void deleteUser(int userId) {

        Vertex userVertex = getUserVertex(userId);

        if (userVertex != null) {

            // delete preference vertices of this user
            deletePreferenceByUserId(userId);

            while (userVertex.edges(Direction.BOTH).hasNext()) {
                // A fresh iterator is fetched on each pass, so each removal happens outside a live
                // iterator.
                userVertex.edges(Direction.BOTH).next().remove();
            }
            // delete vertex
            userVertex.remove();

            graphService.getGraph().tx().commit();
        }
    }

    /**
     * @param userId delete preference vertices of this user
     */
    public void deletePreferenceByUserId(int userId) {

        GraphTraversalSource g = graphService.getGraphTraversal();
        GraphTraversal<Vertex, Vertex> gtv = g.V().has(T.label, VERTEX_USER).has(PROPERTY_USER_ID, userId)
                .outE(EDGE_USER_PREFERENCE)
                .inV();

        while (gtv.hasNext()) {
            Vertex preferenceVertex = gtv.next();
            // Every edge of the preference vertex is removed, including the one from the user,
            // before the vertex itself is removed.
            while (preferenceVertex.edges(Direction.BOTH).hasNext()) {
                preferenceVertex.edges(Direction.BOTH).next().remove();
            }
            // delete vertex
            preferenceVertex.remove();
        }
        // This commits even when the user has no preferences or does not exist.
        graphService.getGraph().tx().commit();
    }

    /**
     * @param userId for creating a partial user in the related vertex
     *               it creates a new vertex of this user then
     *               returns the vertex.
     * @return return the vertex of this user
     */
    public Vertex getOrCreateUser(int userId) {
        Vertex userVertex = getUserVertex(userId);
        if (userVertex == null) {
            // A missing user gets a vertex holding only its id. The lookup is then repeated to
            // return it.
            createUserPartial(userId);
            userVertex = getUserVertex(userId);
        }

        return userVertex;
    }

}
