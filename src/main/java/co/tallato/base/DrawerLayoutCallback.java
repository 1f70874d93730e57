package co.tallato.base;

/**
 * Implemented by the screen that hosts the navigation drawer.
 */
public interface DrawerLayoutCallback {
    void closeDrawer();
}
