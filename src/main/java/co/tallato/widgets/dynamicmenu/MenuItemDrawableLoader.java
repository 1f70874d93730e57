/*
 * Maps a configured image name to a drawable resource id by exact match; null and unknown names
 * get the default icon, so a resource is always returned.
 */
package co.tallato.widgets.dynamicmenu;

import co.tallato.R;

/**
 * The icon of a configured menu item, by the image name the configuration gives it.
 */
public final class MenuItemDrawableLoader {

    private MenuItemDrawableLoader() {
    }

    public static int getDrawableIdRes(String imageName) {
        if (imageName == null) {
            return R.drawable.ic_menu_item_default;
        }
        // Matching is case-sensitive: for example, "Tickets" falls to the default.
        switch (imageName) {
            case "tickets":
                return R.drawable.ic_menu_tickets;
            case "store":
                return R.drawable.ic_menu_store;
            case "schedules":
                return R.drawable.ic_menu_schedules;
            case "web":
                return R.drawable.ic_menu_web;
            case "settings":
                return R.drawable.ic_menu_settings;
            default:
                return R.drawable.ic_menu_item_default;
        }
    }
}
