package co.tallato.domain.model.store.filter;

import com.google.gson.annotations.SerializedName;

/**
 * A value of a filter level; nextUuid names the level that choosing it opens.
 */
public class Value {
    public String uuid;
    public String value;
    @SerializedName("short_description")
    public String shortDescription;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("next_uuid")
    public String nextUuid;
}
