/*
 * Describes one purchased unit as Gson reads it from the order JSON; the nested static classes
 * mirror the nested JSON objects for the product, the key/value attributes and the itinerary under
 * filter attributes.
 */
package co.tallato.sdk.model.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One unit of an order: each unit bought is its own item.
 */
public class OrderItem {
    public String name;
    @SerializedName("translated_label_name")
    public String translatedLabelName;
    public int total;
    @SerializedName("time_purchased")
    public String timePurchased;
    @SerializedName("order_uuid")
    public String orderUuid;
    public Product product;
    /**
     * Attributes arrive as a plain list of key/value pairs in JSON order, and a key may appear
     * more than once.
     */
    public List<Attribute> attributes;
    @SerializedName("filter_attributes")
    public FilterAttributes filterAttributes;

    public static class Product {
        public String uuid;
        @SerializedName("type_name")
        public String typeName;
        @SerializedName("organization_uuid")
        public String organizationUuid;
    }

    public static class Attribute {
        public String key;
        public String value;
    }

    public static class FilterAttributes {
        public Itinerary itinerary;
    }
}
