package co.tallato.sdk.post_body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the store's filter and product searches.
 */
public class PostSearch {
    @SerializedName("applied_filters")
    public List<AppliedFilter> appliedFilters;
    @SerializedName("fare_medium_id")
    public String fareMediumId;
    @SerializedName("product_uuid")
    public String productUuid;
    @SerializedName("fare_id")
    public String fareId;

    public PostSearch(List<AppliedFilter> appliedFilters, String fareMediumId) {
        this.appliedFilters = appliedFilters;
        this.fareMediumId = fareMediumId;
    }
}
