package co.tallato.sdk.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * One extra row of an active pass card (the "pass_row_configs" list of the organisation config).
 */
public class PassViewRowConfiguration {

    @SerializedName("single_item_row_type")
    private RowType singleItemRowType;

    public RowType getSingleItemRowType() {
        return singleItemRowType;
    }
}
