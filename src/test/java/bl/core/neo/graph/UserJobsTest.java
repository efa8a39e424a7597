/*
 * Checks UserDB and the writers that link users to friends, purchases, sales, favourite
 * categories, categories, user labels and preferences, each on an emptied graph. Writers take
 * model objects or bare ids. As the purchases test shows, ids that do not exist yet become bare
 * vertices. Reads return JSON with ids and counts as text and coordinates as numbers, paged by an
 * offset, then a limit.
 */
package bl.core.neo.graph;

import bl.core.neo.graph.db.*;
import bl.core.neo.graph.model.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.json.simple.JSONObject;
import org.junit.Test;

import static bl.core.neo.graph.util.SchemaHelper.*;
import static org.junit.Assert.*;

public class UserJobsTest extends GraphTestBase {

    private static User user(int id, String name, String city) {
        User user = new User();
        user.setId(id);
        user.setName(name);
        user.setCity(city);
        user.setLatitude(35.7);
        user.setLongitude(51.4);
        return user;
    }

    /**
     * keyValues is read in key, value pairs, so it must have even length; with no pairs, data is
     * an empty map.
     */
    private static Preference preference(String id, String type, String... keyValues) {
        Preference preference = new Preference();
        preference.setId(id);
        preference.setType(type);
        HashMap<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        preference.setData(data);
        return preference;
    }

    @Test
    public void userRecords() {
        UserDB userDB = bean(UserDB.class);
        userDB.createUser(user(1, "Sara", "Tehran"));
        userDB.createUser(user(2, "Ali", null));

        JSONObject sara = userDB.getUserByUserId(1);
        assertEquals("sara", sara.get(PROPERTY_USER_NAME));
        assertEquals("tehran", sara.get(PROPERTY_USER_CITY));
        // Coordinates keep their double type, unlike the text-valued fields.
        assertEquals(51.4, sara.get("longitude"));
        assertEquals(35.7, sara.get("latitude"));
        // Email was never set, so no email key appears.
        assertFalse(sara.containsKey(PROPERTY_USER_EMAIL));
        assertFalse(userDB.getUserByUserId(2).containsKey(PROPERTY_USER_CITY));
        assertNull(userDB.getUserByUserId(99));

        assertEquals(2, userDB.getUsers(0, 10).size());
        // Two users: offset 1 leaves one, and limit 1 keeps one.
        assertEquals(1, userDB.getUsers(1, 10).size());
        assertEquals(1, userDB.getUsers(0, 1).size());

        // A null name keeps "sara", the city becomes "shiraz", and a total score of 7 reads back
        // as "7".
        User update = user(1, null, "Shiraz");
        update.setTotalScore(7);
        userDB.updateUser(update);
        sara = userDB.getUserByUserId(1);
        assertEquals("sara", sara.get(PROPERTY_USER_NAME));
        assertEquals("shiraz", sara.get(PROPERTY_USER_CITY));
        assertEquals("7", sara.get(PROPERTY_USER_TOTAL_SCORE));

        // The friend and preference links are added before the delete, so the checks after it show
        // they go with the user, leaving user 2 without friends.
        bean(FriendsDB.class).createFriends(1, 2);
        bean(PreferenceDB.class).createPreference(1, preference("p1", "color"));
        userDB.deleteUser(1);
        assertNull(userDB.getUserByUserId(1));
        assertNull(bean(PreferenceDB.class).getPreference(1, "p1"));
        assertEquals(0, userDB.getFriends(2, 0, 10).size());

        // An unknown id yields a vertex holding only the user id property, and a second call finds
        // that same vertex.
        Vertex partial = userDB.getOrCreateUser(3);
        assertEquals(partial, userDB.getOrCreateUser(3));
        assertEquals(Collections.singleton(PROPERTY_USER_ID), partial.keys());
    }

    @Test
    public void friends() {
        bean(FriendsDB.class).createFriends(1, 2);
        bean(FriendsDB.class).createFriends(3, 1);
        UserDB userDB = bean(UserDB.class);
        // Friendship reads both ways: 2 sees 1 although the pair was created as (1, 2), and 1 sees
        // both 2 and 3.
        assertEquals(Arrays.asList("1"), values(userDB.getFriends(2, 0, 10), PROPERTY_USER_ID));
        assertEquals(2, userDB.getFriends(1, 0, 10).size());
        assertEquals(0, userDB.getFriends(99, 0, 10).size());
    }

    @Test
    public void purchases() {
        BuyDB buyDB = bean(BuyDB.class);
        // Rows are (user, product, total); user 1 buys product 10 twice, with totals 2 and then 3.
        for (int[] userProductTotal : new int[][]{{1, 10, 2}, {1, 10, 3}, {1, 11, 1}, {2, 10, 1}}) {
            Buy buy = new Buy();
            buy.setUserId(userProductTotal[0]);
            buy.setProductId(userProductTotal[1]);
            buy.setTotalBuy(userProductTotal[2]);
            buyDB.createBuy(buy);
        }
        UserDB userDB = bean(UserDB.class);
        ProductDB productDB = bean(ProductDB.class);
        // Product 10 is listed once despite the two buys.
        assertEquals(new HashSet<>(Arrays.asList("10", "11")), new HashSet<>(values(userDB.getBoughtProducts(1, 0, 10), PROPERTY_PRODUCT_ID)));
        // Buyers of 10 are users 1 and 2; offset 1 leaves one.
        assertEquals(2, productDB.getBuyers(10, 0, 10).size());
        assertEquals(1, productDB.getBuyers(10, 1, 10).size());
        // The two buys of 10 by user 1 end up as one edge with total 2 + 3 = 5. The edge runs out
        // of the product and into the user.
        assertEquals(5, graphService.getGraphTraversal().V().has(PROPERTY_PRODUCT_ID, 10)
                .outE(EDGE_BUY).where(__.inV().has(PROPERTY_USER_ID, 1)).values(PROPERTY_BUY_TOTAL).next());
        // No user was created directly, so the buys alone made users 1 and 2. Product 10 likewise
        // exists without a name.
        assertEquals(2, userDB.getUsers(0, 10).size());
        assertNull(productDB.getProduct(10).get(PROPERTY_PRODUCT_NAME));
    }

    @Test
    public void sales() {
        bean(SellDB.class).createSell(1, 10);
        bean(SellDB.class).createSell(1, 11);
        UserDB userDB = bean(UserDB.class);
        assertEquals(2, userDB.getSoldProducts(1, 0, 10).size());
        assertEquals(0, userDB.getSoldProducts(99, 0, 10).size());
    }

    @Test
    public void favouriteCategories() {
        FavBuyCategoryDB favDB = bean(FavBuyCategoryDB.class);
        // Rows are (category, score) for user 1; category 1 comes again with 1.5.
        for (double[] categoryScore : new double[][]{{1, 0.2}, {2, 0.9}, {3, 0.5}, {1, 1.5}}) {
            FavBuyCategory fav = new FavBuyCategory();
            fav.setUserId(1);
            fav.setCategoryId((int) categoryScore[0]);
            fav.setScore(categoryScore[1]);
            favDB.createFavBuyCategory(fav);
        }
        UserDB userDB = bean(UserDB.class);
        // Ranked by score, highest first: 1 (1.5), 2 (0.9), 3 (0.5). Category 1 appears once and
        // carries its later score.
        assertEquals(Arrays.asList("1", "2", "3"), values(userDB.getFavCategories(1, 0, 10), PROPERTY_CATEGORY_ID));
        // Offset 1 with limit 1 picks 2.
        assertEquals(Arrays.asList("2"), values(userDB.getFavCategories(1, 1, 1), PROPERTY_CATEGORY_ID));
        assertEquals(0, userDB.getFavCategories(99, 0, 10).size());
    }

    @Test
    public void userInCategory() {
        bean(UserCategoryDB.class).createEdge(1, 3);
        // The edge runs from user to category, and the raw category id stays an int, while the
        // JSON read below gives it as the text "3".
        assertEquals(Arrays.asList(3), graphService.getGraphTraversal().V().has(PROPERTY_USER_ID, 1)
                .out(EDGE_USER_CATEGORY).values(PROPERTY_CATEGORY_ID).toList());
        // createEdge also made category 3, which getCategories now lists.
        assertEquals(Arrays.asList("3"), values(bean(CategoryDB.class).getCategories(0, 10), PROPERTY_CATEGORY_ID));
    }

    @Test
    public void userLabels() {
        UserLabelDB userLabelDB = bean(UserLabelDB.class);
        UserLabel vip = new UserLabel();
        vip.setId(7);
        vip.setName("VIP");
        // The same UserLabel is linked to two users; label 7 is expected to be one shared vertex.
        userLabelDB.createUserLabel(1, vip);
        userLabelDB.createUserLabel(2, vip);

        Vertex label = userLabelDB.getUserLabelVertex(7);
        // Unlike the other names, a user label name keeps its case.
        assertEquals("VIP", label.value(PROPERTY_USER_LABEL_NAME));
        // The existing vertex for id 7 is found instead of a new one being made.
        assertEquals(label, userLabelDB.getOrCreateUserLabelVertex(vip));
        assertNull(userLabelDB.getUserLabelVertex(99));

        // Removing user 1's link to label 7 leaves user 2's link, user 1 and the label vertex in
        // place.
        userLabelDB.deleteUserLabel(1, 7);
        assertEquals(Arrays.asList(2), graphService.getGraphTraversal().V(label)
                .in(EDGE_USER_LABEL_MAP).values(PROPERTY_USER_ID).toList());
        assertNotNull(bean(UserDB.class).getUserByUserId(1));
        assertNotNull(userLabelDB.getUserLabelVertex(7));
    }

    @Test
    public void preferences() {
        PreferenceDB preferenceDB = bean(PreferenceDB.class);
        // The data also maps the type key to "x"; the read below shows the given type "Color",
        // lower-cased, wins.
        preferenceDB.createPreference(1, preference("p1", "Color", "shade", "red", PROPERTY_PREFERENCE_TYPE, "x"));
        // p2 has a null type and no data, yet it still counts as one of user 1's two preferences.
        preferenceDB.createPreference(1, preference("p2", null));

        JSONObject p1 = preferenceDB.getPreference(1, "p1");
        assertEquals("color", p1.get(PROPERTY_PREFERENCE_TYPE));
        assertEquals("red", p1.get("shade"));
        assertEquals(2, bean(UserDB.class).getPreferences(1, 0, 10).size());

        // Preference ids belong to their user: a second user's p1 is a separate preference.
        preferenceDB.createPreference(2, preference("p1", null, "shade", "green"));
        // User 2 has only this preference, so index 0 is it.
        assertEquals("green", ((JSONObject) bean(UserDB.class).getPreferences(2, 0, 10).get(0)).get("shade"));
        assertEquals("green", preferenceDB.getPreference(2, "p1").get("shade"));
        assertEquals("red", preferenceDB.getPreference(1, "p1").get("shade"));

        // Shade changes to blue. The null type keeps "color", and a data key naming the id does
        // not rename p1 to p9.
        preferenceDB.updatePreference(1, preference("p1", null, "shade", "blue", PROPERTY_PREFERENCE_ID, "p9"));
        p1 = preferenceDB.getPreference(1, "p1");
        assertEquals("blue", p1.get("shade"));
        assertEquals("color", p1.get(PROPERTY_PREFERENCE_TYPE));
        assertNull(preferenceDB.getPreference(1, "p9"));

        // Deleting user 1's p1 leaves user 1's p2 and user 2's p1.
        preferenceDB.deletePreference(1, "p1");
        assertNull(preferenceDB.getPreference(1, "p1"));
        assertEquals(1, bean(UserDB.class).getPreferences(1, 0, 10).size());
        assertEquals("green", preferenceDB.getPreference(2, "p1").get("shade"));
    }
}
