package co.tallato.sdk.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * A pass card row showing one pass attribute.
 */
public class RowType {

    @SerializedName("item")
    private String item = "";

    public String getItem() {
        return item;
    }
}
