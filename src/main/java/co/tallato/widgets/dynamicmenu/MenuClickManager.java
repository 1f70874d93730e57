package co.tallato.widgets.dynamicmenu;

import android.app.Activity;

import co.tallato.sdk.model.menu.MenuItem;

/**
 * The host of a configured menu: it may take over a tapped item before the menu opens its screen.
 */
public interface MenuClickManager {

    /** @return true when the host handled the tap itself */
    boolean onMenuItemClicked(MenuItem item);

    /** Called for a web item while offline; @return true to not open it */
    boolean onWebViewItemRequiresConnection();

    void onActionSheetClicked(String actionSheetType);

    void onLogInInitiated();

    void onLogOutInitiated();

    Activity getAttachedActivity();

    /** @return true to open screens as the root of a new task stack (the drawer) */
    boolean shouldUseTaskStack();
}
