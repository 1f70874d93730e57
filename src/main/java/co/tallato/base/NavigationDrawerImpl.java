/*
 * Connects a NavigationView in an activity's drawer to app navigation: a menu tap launches the
 * item's intent, closes the drawer and plays a slide transition. The host activity is held only
 * through a weak reference. initNavigationView must run before setConfHelper, which themes the
 * items and the header from configuration and loads a branding image keyed by the organization
 * UUID. onDestroy releases the activity and detaches the item listener.
 */
package co.tallato.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import co.tallato.CustomerMobileApp;
import co.tallato.R;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.NavigationUtils;
import co.tallato.sdk.model.navigationitems.NavigationItems;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public final class NavigationDrawerImpl implements NavigationDrawer, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Starts as an empty reference, so get() returns null until setAppCompactActivity supplies an
     * activity.
     */
    private WeakReference<AppCompatActivity> activityWeakReference = new WeakReference<>(null);
    private Menu menu;
    private NavigationView navigationView;
    private final NavigationUtils navigationUtils;
    private NavigationItems navigationItems;

    private NavigationDrawerImpl(NavigationUtils navigationUtils) {
        this.navigationUtils = navigationUtils;
    }

    /**
     * Returns a new instance on each call, so nothing is shared between callers.
     */
    public static NavigationDrawerImpl getInstance(NavigationUtils navigationUtils) {
        return new NavigationDrawerImpl(navigationUtils);
    }

    @Override
    public void setAppCompactActivity(AppCompatActivity activity) {
        // A null activity is only logged, and any earlier reference stays in place.
        if (activity != null) {
            activityWeakReference = new WeakReference<>(activity);
        } else {
            Timber.e("AppCompatActivity null");
        }
    }

    @Override
    public void initNavigationView(NavigationView navigationView) {
        this.navigationView = navigationView;
        menu = navigationView.getMenu();
        this.navigationView.setNavigationItemSelectedListener(this);
        // The header inflated here becomes header view 0, which setConfHelper looks up.
        this.navigationView.inflateHeaderView(R.layout.nav_header_master);
    }

    @Override
    public void setConfHelper(ConfHelper confHelper) {
        navigationView.setItemIconTintList(ColorStateList.valueOf(confHelper.getHeaderThemeAccentColor()));
        navigationView.setItemTextColor(ColorStateList.valueOf(confHelper.getHeaderThemeAccentColor()));


        ImageView ivNavBranding = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.iv_nav_branding);
        // Hyphens become underscores, so a UUID such as 1a-2b is looked up as the drawable name
        // wide_1a_2b.
        String key = CustomerMobileApp.Companion.getConf().getOrganization().getUuid().replaceAll("-", "_");
        try {
            // Clearing the tint list lets the color filter applied below decide the image color.
            ivNavBranding.setImageTintList(null);
            Drawable wide = confHelper.getDrawableByName("wide_" + key);
            if (wide!= null) {
               wide.setColorFilter(confHelper.getHeaderThemePrimaryTextColor(), PorterDuff.Mode.SRC_IN);
            }
            // When no drawable was found, null is passed here, which leaves the header image
            // empty.
            ivNavBranding.setImageDrawable(wide);
        } catch (Exception e) {
            Timber.e("Failure to get drawable id. %s", e.toString());
        }

        LinearLayout linearLayoutNavHeader = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.ll_nav_header);
        linearLayoutNavHeader.setBackgroundColor(confHelper.getHeaderThemeBackgroundColor());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // If the activity was never set or has been collected, the tap is reported as not handled.
        if (activityWeakReference.get() == null) return false;
        navigationUtils.launchWithBackStack(menuItem.getIntent());
        ((DrawerLayoutCallback) activityWeakReference.get()).closeDrawer();
        activityWeakReference.get().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // Returning false while the task is pinned keeps the tapped item from being shown as
        // selected.
        return !isAppTaskLocked();
    }

    private boolean isAppTaskLocked() {
        ActivityManager activityManager = (ActivityManager) activityWeakReference.get().getSystemService(Context.ACTIVITY_SERVICE);
        // From API 23 on, only the pinned state counts, so a fully locked task returns false here.
        // Older versions report true for any lock task mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED;
        } else {
            return activityManager.isInLockTaskMode();
        }
    }

    @Override
    public void onDestroy() {
        Timber.d("Cleaning up navigation drawer handler");
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            activityWeakReference.clear();
            activityWeakReference = null;
        }
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(null);
            navigationView = null;
        }
    }
}
