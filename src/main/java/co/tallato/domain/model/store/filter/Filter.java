package co.tallato.domain.model.store.filter;

import co.tallato.sdk.post_body.AppliedFilter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the older filter search: the filters applied so far.
 */
public class Filter {
    @SerializedName("applied_filters")
    public List<AppliedFilter> appliedFilters;
}
