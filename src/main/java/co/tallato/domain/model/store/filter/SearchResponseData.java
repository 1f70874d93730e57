package co.tallato.domain.model.store.filter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store's filter levels for the filters applied so far.
 */
public class SearchResponseData {
    @SerializedName("filter_results")
    public List<FilterResult> filterResults;
}
