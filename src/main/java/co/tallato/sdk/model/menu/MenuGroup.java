/*
 * One menu group read by Gson from the configuration; it is Serializable, like its MenuItem
 * entries, so a whole group can travel in a Bundle or Intent.
 */
package co.tallato.sdk.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of menu entries.
 */
public class MenuGroup implements Serializable {

    @SerializedName("header")
    private String header;

    @SerializedName("footer")
    private String footer;

    @SerializedName("menu_items")
    private List<MenuItem> menuItems;

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    /**
     * Null when the group has no menu_items key.
     */
    public List<MenuItem> getMenuItems() {
        return menuItems;
    }
}
