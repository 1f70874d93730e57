package co.tallato.domain.model.store.filter;

import com.google.gson.annotations.SerializedName;

/**
 * One key of a named (deep-link) filter, such as filter_uuid or filter_value.
 */
public class FilterDetails {
    @SerializedName("key_name")
    public String keyName;
    @SerializedName("key_value")
    public Object keyValue;
}
