/*
 * Collects the schema names for the graph: vertex labels with their property keys, edge labels
 * with their property keys, and the names of composite, mixed and edge indexes. The constants are
 * plain strings and carry no behaviour. The user converter compares property keys against
 * PROPERTY_USER_LOCATION, ignoring case, to find the geoshape it splits into coordinates. Apart
 * from the two final constants, the fields are public and non-final, so any code can reassign
 * them.
 */
package bl.core.neo.graph.util;

public class SchemaHelper {

    /*            USER            */
    public static String VERTEX_USER = "user";
    /**
     * Each group pairs a vertex label with its property keys, and those keys mostly start with a
     * prefix taken from the label, for example user_email under user.
     */
    public static String PROPERTY_USER_ID = "user_id";
    public static String PROPERTY_USER_EMAIL = "user_email";
    public static String PROPERTY_USER_NAME = "user_name";
    public static String PROPERTY_USER_USERNAME = "user_username";
    public static String PROPERTY_USER_BIRTH_DATE = "user_birth_date";
    public static String PROPERTY_USER_BIRTH_YEAR = "user_birth_year";
    public static String PROPERTY_USER_TOTAL_SCORE = "user_total_score";
    /**
     * The user converter expects this property's value to be a Geoshape point and emits its
     * longitude and latitude in place of the value.
     */
    public static String PROPERTY_USER_LOCATION = "user_location";
    public static String PROPERTY_USER_CITY = "user_city";
    public static String PROPERTY_USER_AREA = "user_area";
    public static String PROPERTY_USER_PROVINCE = "user_province";
    public static String PROPERTY_USER_POSTAL_CODE = "user_postal_code";
    public static String PROPERTY_USER_GENDER = "user_gender";

    /*            CATEGORY            */
    public static String VERTEX_CATEGORY = "category";
    public static String PROPERTY_CATEGORY_ID = "category_id";
    public static String PROPERTY_CATEGORY_NAME = "category_name";

    /*            PRODUCT            */
    public static String VERTEX_PRODUCT = "product";
    public static String PROPERTY_PRODUCT_ID = "product_id";
    public static String PROPERTY_PRODUCT_NAME = "product_name";
    public static String PROPERTY_PRODUCT_PRICE = "product_price";

    /*            PREFERENCE            */
    public static String VERTEX_PREFERENCE = "preference";
    /**
     * Unlike the other id keys, this value has a capital I, so reuse the constant rather than
     * retyping the string.
     */
    public static String PROPERTY_PREFERENCE_ID = "pref_Id";
    public static String PROPERTY_PREFERENCE_TYPE = "pref_type";

    /*            TAG            */
    public static String VERTEX_TAG = "tag";
    public static String PROPERTY_TAG_ID = "tag_id";
    public static String PROPERTY_TAG_TITLE = "tag_title";
    public static String PROPERTY_TAG_NAME = "tag_name";

    /*            LABEL            */
    public static String VERTEX_LABEL = "vLabel";
    public static String PROPERTY_LABEL_ID = "vLabel_id";
    public static String PROPERTY_LABEL_NAME = "vLabel_name";

    /*            GRAPH SCHEMA            */
    public static String VERTEX_GRAPH_SCHEMA = "graph_schema";
    public static String PROPERTY_GRAPH_SCHEMA_ID = "graph_schema_id";
    public static String PROPERTY_GRAPH_SCHEMA_VERSION = "graph_schema_version";

    /*            USER LABEL            */
    public static String VERTEX_USER_LABEL = "user_label";
    public static String PROPERTY_USER_LABEL_ID = "user_label_id";
    public static String PROPERTY_USER_LABEL_NAME = "user_label_name";

    /**
     * Only these two fields are final; the fields around them can be reassigned.
     */
    public static final String graphSchemaIdCurrent = "graphSchemaIdCurrent";
    public static final int graphSchemaVersionNone = -1;

    /*        EDGES        */
    public static String EDGE_USER_PREFERENCE = "user_preference";

    /**
     * Each edge label is followed by the property keys that the edge carries, for example
     * buy_total after buy.
     */
    public static String EDGE_FRIEND = "friend";

    public static String EDGE_BUY = "buy";
    public static String PROPERTY_BUY_TOTAL = "buy_total";

    public static String EDGE_PRODUCT_TAG = "product_tag";
    /**
     * The value ends in a capital N, unlike the other keys.
     */
    public static String PROPERTY_PRODUCT_TAG_NAME = "product_tag_Name";

    public static String EDGE_PRODUCT_LABEL = "product_label";
    public static String PROPERTY_PRODUCT_LABEL_NAME = "product_label_name";

    public static String EDGE_CATEGORY_TAG = "category_tag";

    public static String EDGE_SELL = "sell";

    public static String EDGE_PRODUCT_CORRELATION = "product_correlation";
    public static String PROPERTY_PRODUCT_CORRELATION_SCORE = "product_correlation_score";

    public static String EDGE_FAV_BUY_CATEGORY = "fav_buy_category";
    public static String PROPERTY_FAV_BUY_CATEGORY_SCORE = "fav_buy_category_score";

    public static String EDGE_SUBSET = "subset";

    public static String EDGE_PRODUCT_CATEGORY_RELATION = "product_category_relation";

    public static String EDGE_CATEGORY_CORRELATION = "category_correlation";
    /**
     * Although the field has the EDGE_ prefix, its value follows the same pattern as the other
     * edge score property keys.
     */
    public static String EDGE_CATEGORY_CORRELATION_SCORE = "category_correlation_score";

    public static String EDGE_USER_CATEGORY = "user_category";

    public static String EDGE_USER_LABEL_MAP = "user_label_map";

    /************************* INDEXES *********************/

    /*            COMPOSITE            */
    public static String INDEX_COMPOSITE_CATEGORY_ID = "index_composite_category_id";
    /**
     * The value is spelled "composit" without a final e, which differs from its sibling index
     * names.
     */
    public static String INDEX_COMPOSITE_PRODUCT_ID = "index_composit_product_id";
    public static String INDEX_COMPOSITE_USER_ID = "index_composite_user_id";
    public static String INDEX_COMPOSITE_PREFERENCE_ID = "index_composite_preference_id";
    public static String INDEX_COMPOSITE_PREFERENCE_TYPE = "index_composite_preference_type";
    public static String INDEX_COMPOSITE_USER_LABEL_ID = "index_composite_user_label_id";

    /*            MIXED INDEX            */
    public static String INDEX_MIXED_USER_TOTAL_SCORE = "index_mixed_user_total_score";
    /**
     * JanusGraph mixed indexes depend on an external indexing backend; these two cover the user
     * total score and the location geoshape.
     */
    public static String INDEX_MIXED_USER_LOCATION = "index_mixed_user_location";

    /*            EDGE INDEXES            */

    public static String INDEX_EDGE_TOTAL_BUY = "index_edge_total_buy";
    /**
     * Each edge index is named after the edge property it covers: the buy total and the three
     * correlation or favourite scores.
     */
    public static String INDEX_EDGE_PRODUCT_CORRELATION_SCORE = "index_edge_product_correlation_score";
    public static String INDEX_EDGE_FAV_BUY_CATEGORY_SCORE = "index_edge_fav_buy_category_score";
    public static String INDEX_EDGE_CATEGORY_CORRELATION_SCORE = "index_edge_category_correlation_score";

}
