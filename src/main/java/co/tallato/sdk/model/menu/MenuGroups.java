package co.tallato.sdk.model.menu;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A configured menu: the groups shown when signed in, when signed out, and otherwise.
 */
public class MenuGroups {

    @SerializedName("signed_in_menu_groups")
    private List<MenuGroup> signedInMenuGroups;

    @SerializedName("signed_out_menu_groups")
    private List<MenuGroup> signedOutMenuGroups;

    @SerializedName("menu_groups")
    private List<MenuGroup> menuGroups;

    public List<MenuGroup> getSignedInMenuGroups() {
        return signedInMenuGroups;
    }

    public List<MenuGroup> getSignedOutMenuGroups() {
        return signedOutMenuGroups;
    }

    public List<MenuGroup> getMenuGroups() {
        return menuGroups;
    }
}
