/*
 * Hosts each screen's layout inside a shared drawer frame, then either wires the navigation drawer
 * or locks it shut. setContentView builds that frame and is the only place drawerLayout is set, so
 * it must have run within super.onCreate before the drawer setup in onCreate. Top-level screens
 * get a toolbar toggle, a navigation helper and a menu list. Back closes an open drawer before
 * leaving, and onDestroy releases the helper when one was made.
 */
package co.tallato.base;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import butterknife.ButterKnife;

import co.tallato.CustomerMobileApp;
import co.tallato.R;
import co.tallato.widgets.LinearRecyclerView;

/**
 * A toolbar screen inside the navigation drawer. Screens that return false from
 * {@link #useHamburgerMenu()} show an Up arrow and keep the drawer closed.
 */
public abstract class MasterActivity extends ToolbarActivity implements DrawerLayoutCallback {

    /**
     * Set only in setContentView. closeDrawer and onBackPressed use it without a null check.
     */
    private DrawerLayout drawerLayout;
    /**
     * Null when useHamburgerMenu is false, which leaves the home button to act as back.
     */
    private ActionBarDrawerToggle drawerToggle;
    private NavigationDrawer navigationDrawer;
    private NavigationMenuAdapter navigationMenuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (useHamburgerMenu()) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, findViewById(R.id.toolbar),
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            // syncState makes the toolbar icon match the drawer's current open or closed state.
            drawerToggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationDrawer = NavigationDrawerImpl.getInstance(CustomerMobileApp.Companion.getComponent().getNavigationUtils());
            navigationDrawer.setAppCompactActivity(this);
            navigationDrawer.initNavigationView(navigationView);
            navigationDrawer.setConfHelper(confHelper);
            navigationMenuAdapter = new NavigationMenuAdapter(confHelper, this, confHelper.getNavigationMenuItems(), this,
                    analyticsPlatformAdapter);
            LinearRecyclerView menuList = new LinearRecyclerView(this);
            menuList.setAdapter(navigationMenuAdapter);
            // The menu list goes in as a header view of the NavigationView rather than through the
            // view's own menu.
            navigationView.addHeaderView(menuList);
        } else {
            // Without the hamburger the drawer stays shut and cannot be swiped open.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Puts the screen's own layout into the drawer's content frame.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent because it becomes the whole content view. The screen's layout
        // is then attached inside its master_content frame.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_master, null);
        ViewGroup content = drawerLayout.findViewById(R.id.master_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        super.setContentView(drawerLayout);
    }

    /**
     * @return true for a top-level screen with the drawer, false for an Up arrow
     */
    public boolean useHamburgerMenu() {
        return true;
    }

    /**
     * Puts the phone's NFC into reader mode while this screen is shown, so it is not read as a
     * card.
     */
    public void enableNFCReaderMode() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // The empty callback ignores each tag found. The flags limit polling to NFC-A and skip
            // the NDEF check.
            nfcAdapter.enableReaderMode(this, tag -> { },
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }

    /**
     * Highlights the drawer row whose screen or link is the given one.
     */
    public void setNavigationViewCheckedItem(String item) {
        if (navigationMenuAdapter != null) {
            navigationMenuAdapter.setSelectionItem(item);
        }
    }

    /**
     * Closes the drawer; the menu then opens the item's screen.
     */
    @Override
    public boolean onMenuItemClicked(co.tallato.sdk.model.menu.MenuItem item) {
        closeDrawer();
        return false;
    }

    public void setToolbarTitle(@StringRes int title) {
        setToolbarTitle(getString(title));
    }

    @Override
    public void setToolbarTitle(String title) {
        super.setToolbarTitle(title);
    }

    public String getToolbarTitle() {
        // Null when there is no support action bar or it has no title.
        CharSequence title = getSupportActionBar() == null ? null : getSupportActionBar().getTitle();
        return title == null ? null : title.toString();
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance, so with a drawer the home button opens or closes it.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Reached for home only when there is no toggle or it did not take the tap. Then home acts
        // as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; only a closed one lets the screen go back.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the drawer was never set up.
        if (navigationDrawer != null) {
            navigationDrawer.onDestroy();
        }
        super.onDestroy();
    }
}
