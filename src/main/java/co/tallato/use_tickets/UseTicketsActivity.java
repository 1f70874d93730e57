/*
 * Shows the user's tickets. After dependency injection it sends logged-out users to the login
 * screen, carrying any deep link, and otherwise shows either a single fare-medium fragment or a
 * tabbed ViewPager. Several methods find the page now shown by its pager tag, then reach the
 * intended page by a fixed position offset. By those offsets, position 0 holds active passes, 1
 * available passes and 2 history. The activity also routes Elerts results and back presses to
 * fragments, and keeps a notification badge in the options menu in step with the unread count.
 */
package co.tallato.use_tickets;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import co.tallato.CustomerMobileApp;
import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.appnotification.NotificationsActivity;
import co.tallato.authentication.AuthenticationActivity;
import co.tallato.base.MasterActivity;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RatingAndFeedBackHelper;
import co.tallato.massdot.R;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.Pass;
import co.tallato.use_tickets.adapter.UseTicketsViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Set;

public class UseTicketsActivity extends MasterActivity
        implements UseTicketsAvailableFragment.NavigateAwayReason,
        UseTicketsActiveFragment.NavigateAwayReason,
        UseTicketsUIComponent.NotificationsListener {

    private String className = this.getClass().getSimpleName();
    /**
     * Assigned only in setupViewPager, so it stays null on the fare-medium path; every method that
     * reads getCurrentItem() expects the pager path to have run.
     */
    public ViewPager viewPager;
    AnalyticsPlatformAdapter analyticsPlatformAdapter;
    ConfHelper confHelper;
    /**
     * Filled with the view of this id by UseTicketsActivity_ViewBinding and set back to null by
     * its unbind; the same holds for tabLayout and bottomSheetBtn below.
     */
    @BindView(R.id.fragment)
    FrameLayout fragment;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.elertsBottomSheet)
    ImageButton bottomSheetBtn;

    /**
     * Looked up from R.id.tabs again in setupViewPager, so it refers to the same view as
     * tabLayout.
     */
    private TabLayout viewPagerTabs;
    private UseTicketsViewPagerAdapter viewPagerAdapter;
    /**
     * Starts true and is only stored and returned here, through setDeviceStolenFlag and
     * getDeviceStolenFlag.
     */
    private boolean deviceStolen = true;
    private boolean shouldShowAppUpdateDialog = true;
    /**
     * Stays null unless onCreate finds a deepLinkUrl string extra.
     */
    public Uri deepLinkUri = null;

    /**
     * Opens the login screen with origin "use_tickets" and, when a deep link arrived, passes its
     * URL on as a string. finish() then removes this activity, so going back from login does not
     * land on a ticket screen for a logged-out user.
     */
    private void launchLoginScreen() {
        Intent intent = new Intent(UseTicketsActivity.this, AuthenticationActivity.class);
        intent.putExtra("origin", "use_tickets");
        if (deepLinkUri != null) {
            intent.putExtra("deepLinkUrl", deepLinkUri.toString());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves deepLinkUri null, and launchLoginScreen then adds no deepLinkUrl
        // extra.
        if (getIntent().getStringExtra("deepLinkUrl") != null) {
            deepLinkUri = Uri.parse(getIntent().getStringExtra("deepLinkUrl"));
        }
        CustomerMobileApp.Companion app = CustomerMobileApp.Companion;
        // Must run before the first confHelper call just below, since confHelper and
        // analyticsPlatformAdapter are assigned nowhere else in this class.
        app.getComponent().inject(this);

        // The nested checks amount to one AND: reader mode is turned on only when the config asks
        // for it and host card emulation is off.
        if (confHelper.getEnableNFCReaderMode()) {
            if (!confHelper.isHostCardEmulationEnabled()) {
                enableNFCReaderMode();
            }
        }
        if (!TallatoSDK.isLoggedIn()) {
            // finish() does not return from onCreate, so return here to skip the setup below for
            // a logged-out user.
            launchLoginScreen();
            return;
        } else {
            setNavigationViewCheckedItem("use_tickets");
            setToolbarTitle(confHelper.getNavigationMenuScreenTitleFromTheConfig("use_tickets"));
            // The flag lives on the shared application companion and is cleared right after the
            // popup, so later creations of this screen do not show it again.
            if (app.getIsRatingPopUPRequired()) {
                RatingAndFeedBackHelper ratingAndFeedBackHelper = new RatingAndFeedBackHelper(UseTicketsActivity.this);
                ratingAndFeedBackHelper.showRatingPopUP();
                app.setRatingPopUpRequired(false);
            }
        }
        // A null list and an empty list both fall through to the pager path; only a non-empty list
        // swaps the tabs for a single FareMediumFragment in the frame.
        if (confHelper.getOrganizationFareMediumConfigs() != null && !confHelper.getOrganizationFareMediumConfigs().isEmpty()) {
            fragment.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            FareMediumFragment fareMediumFragment = new FareMediumFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fareMediumFragment).commit();
        } else {
            // The extra defaults to false when absent and is handed to the adapter as
            // tryToLoadIncommPurchase.
            setupViewPager(this.getIntent().getBooleanExtra("INTENT_INCOMM_USE_TICKET", false));
            if (confHelper.isElertSdkEnabled()) {
                // The button becomes visible only when both Elerts flags are set, but the tint and
                // click listener below are applied whenever the SDK flag alone is on.
                if(confHelper.isElertSdkEnabledOnTicketsScreen()){
                    bottomSheetBtn.setVisibility(View.VISIBLE);
                }
                Drawable drawable = DrawableCompat.wrap(bottomSheetBtn.getDrawable());
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.orgBackgroundAccentColor));
                bottomSheetBtn.setOnClickListener(v -> showElertsBottomSheet());
            }
        }
        // Reached on both layouts, but not for logged-out users, who return earlier.
        analyticsPlatformAdapter.useTicketsScreenDisplayed();
    }

    private void setupViewPager(boolean tryToLoadIncommPurchase) {
        viewPager = (findViewById(R.id.viewPager));
        viewPager.setVisibility(View.VISIBLE);
        viewPagerTabs = findViewById(R.id.tabs);
        viewPagerAdapter =
                new UseTicketsViewPagerAdapter(getSupportFragmentManager(), UseTicketsActivity.this, tryToLoadIncommPurchase);
        // Two pages of reach keep all three pages attached from any position. For example, from
        // history (2) the active page (0) is two away, and the neighbour lookups below need both
        // of them to exist.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(viewPagerAdapter);
        // Opens on position 1, the available-passes page by the offsets used here.
        viewPager.setCurrentItem(1);
        // The tabs mirror the adapter's pages and follow swipes.
        viewPagerTabs.setupWithViewPager(viewPager);
    }

    private void showElertsBottomSheet() {
        // Builds the tag that androidx FragmentPagerAdapter gives the fragment at a position,
        // "android:switcher:" + container id + ":" + index. Null means that page has not been
        // created yet, and the call is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null)
            return;
        // Any page that is neither history nor available is taken to be the active page.
        if (fragment instanceof TicketHistoryFragment) {
            ((TicketHistoryFragment) fragment).showElertsBottomSheet();
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            ((UseTicketsAvailableFragment) fragment).showElertsBottomSheet();
        } else {
            ((UseTicketsActiveFragment) fragment).showElertsBottomSheet();
        }
    }

    /**
     * Always reaches the active page at position 0. From history the offset is 2 - 2 = 0 and from
     * available it is 1 - 1 = 0; on the active page it calls the fragment directly.
     */
    public void CloudPassesLoaded() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null)
            return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setSwipeRefreshingToFalse();
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            ((UseTicketsActiveFragment) fragment).setSwipeRefreshingToFalse();
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setSwipeRefreshingToFalse();
            }
        }
    }

    /**
     * Always reaches the available page at position 1. From active the offset is 0 + 1; from any
     * other page, meaning history, it is 2 - 1.
     */
    public void clearEnablerAndSelectedTicketsList() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null)
            return;
        if (fragment instanceof UseTicketsAvailableFragment) {
            ((UseTicketsAvailableFragment) fragment).clearEnablerAndSelectedTicketsList();
        } else if (fragment instanceof UseTicketsActiveFragment) {
            UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() + 1));
            if (useTicketsAvailableFragment != null) {
                useTicketsAvailableFragment.clearEnablerAndSelectedTicketsList();
            }
        } else {
            UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsAvailableFragment != null) {
                useTicketsAvailableFragment.clearEnablerAndSelectedTicketsList();
            }
        }
    }

    public boolean getDeviceStolenFlag() {
        return deviceStolen;
    }

    public void setDeviceStolenFlag(boolean deviceStolenFlag) {
        deviceStolen = deviceStolenFlag;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_use_tickets_new;
    }

    /**
     * Routes the list to the active page with the same offsets as CloudPassesLoaded. If that
     * fragment is not attached, the list is dropped.
     */
    public void setActivePasses(List<Pass> activePasses) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null)
            return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setActivePasses(activePasses);
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            ((UseTicketsActiveFragment) fragment).setActivePasses(activePasses);
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setActivePasses(activePasses);
            }
        }
    }

    /**
     * Routes the set to the active page with the same offsets as setActivePasses.
     */
    public void setUnlimitedPasses(Set<Pass> unlimitedPasses) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null)
            return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setUnlimitedPasses(unlimitedPasses);
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            ((UseTicketsActiveFragment) fragment).setUnlimitedPasses(unlimitedPasses);
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setUnlimitedPasses(unlimitedPasses);
            }
        }
    }

    /**
     * With active passes it jumps to position 0 unless already there. Without them it always goes
     * to position 1, even from history; for example, hasActivePass false at position 2 moves to 1.
     */
    public void moveToActiveTabsIfActivePassesAreAvailable(boolean hasActivePass) {
        if (hasActivePass && (viewPager.getCurrentItem() != 0)) {
            viewPager.setCurrentItem(0);//when there are active tickets in the screen
        } else if (!hasActivePass) {
            viewPager.setCurrentItem(1);//when there are no active tickets in the screen
        }
    }

    /**
     * Clears the active page's unlimited-callback flag by setting it to false, reaching that page
     * with the same offsets as setActivePasses.
     */
    public void notifyRefreshToActiveFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null)
            return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setUnlimitedCallbackCalled(false);
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            ((UseTicketsActiveFragment) fragment).setUnlimitedCallbackCalled(false);
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setUnlimitedCallbackCalled(false);
            }
        }
    }

    /**
     * Targets the available page at 1: from history it uses 2 - 1 and from active 0 + 1. When the
     * available page itself is current, neither branch matches and nothing is called.
     */
    public void showCloudPassErrorDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null)
            return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsAvailableFragment != null) {
                useTicketsAvailableFragment.showCloudPassesErrorDialog();
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() + 1));
            if (useTicketsAvailableFragment != null) {
                useTicketsAvailableFragment.showCloudPassesErrorDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code, with RESULT_OK and non-null data, is handled here; every other
        // result goes straight to the super call at the end.
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing message means success, so elertSDKError == null becomes the first
                // argument to showElertsDialog. A missing code reads as 0, the Bundle.getInt
                // default.
                String elertSDKError = data.getExtras().getString("elert_error_message", null);
                int elertSDKCode = data.getExtras().getInt("elert_error_code");
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
                if (fragment == null)
                    return;
                // The result dialog appears on the current page, and the available page's
                // cloud-pass error dialog is put on hold. From history, the history page's own
                // error dialog is held as well.
                if (fragment instanceof TicketHistoryFragment) {
                    ((TicketHistoryFragment) fragment).showElertsDialog(elertSDKError == null, elertSDKError, elertSDKCode);
                    ((TicketHistoryFragment) fragment).putErrorDialogOnHold();
                    UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
                    if (useTicketsAvailableFragment != null) {
                        useTicketsAvailableFragment.putHoldonCloudErrorDialog();
                    }
                } else if (fragment instanceof UseTicketsAvailableFragment) {
                    ((UseTicketsAvailableFragment) fragment).showElertsDialog(elertSDKError == null, elertSDKError, elertSDKCode);
                    ((UseTicketsAvailableFragment) fragment).putHoldonCloudErrorDialog();
                } else {
                    ((UseTicketsActiveFragment) fragment).showElertsDialog(elertSDKError == null, elertSDKError, elertSDKCode);
                    // On the active page (0), the available page is found at 0 + 1.
                    UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() + 1));
                    if (useTicketsAvailableFragment != null) {
                        useTicketsAvailableFragment.putHoldonCloudErrorDialog();
                    }
                }
            }
        }
        // Called for every request code, so results this method does not handle still reach the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setNavigateAwayReason(int reason, String currentPage) {
        try {
            if (currentPage.equalsIgnoreCase("available")) {
                UseTicketsAvailableFragment fragmentA = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
                if (fragmentA != null) {
                    fragmentA.setNavigateAwayReason(reason);
                }
                UseTicketsActiveFragment fragmentH = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
                if (fragmentH != null) {
                    fragmentH.setNavigateAwayReason(reason);
                }
            } else if (currentPage.equalsIgnoreCase("active")) {
                UseTicketsAvailableFragment fragmentA = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() + 1));
                if (fragmentA != null) {
                    fragmentA.setNavigateAwayReason(reason);
                }
                UseTicketsActiveFragment fragmentH = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
                if (fragmentH != null) {
                    fragmentH.setNavigateAwayReason(reason);
                }
            } else {
                UseTicketsAvailableFragment fragmentA = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
                if (fragmentA != null) {
                    fragmentA.setNavigateAwayReason(reason);
                }
                UseTicketsActiveFragment fragmentH = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
                if (fragmentH != null) {
                    fragmentH.setNavigateAwayReason(reason);
                }
            }
        } catch (Exception e) {
            // A cast that fails because currentPage does not match the page shown, or a null
            // currentPage, ends here instead of crashing the activity.
            e.printStackTrace();
        }
    }

    /**
     * Only stored here and read back through isShouldShowAppUpdateDialog.
     */
    public void setShouldShowAppUpdateDialog(boolean shouldShowAppUpdateDialog) {
        this.shouldShowAppUpdateDialog = shouldShowAppUpdateDialog;
    }

    public boolean isShouldShowAppUpdateDialog() {
        return shouldShowAppUpdateDialog;
    }

    @Override
    public void onBackPressed() {
        // Only the single-fragment frame is checked; pager pages are not consulted.
        Fragment fragment_generic = getSupportFragmentManager().findFragmentById(R.id.fragment);

        if (fragment_generic instanceof BackHandler) {
            BackHandler fragmentGeneric = (BackHandler) fragment_generic;
            // True means the fragment leaves the press to the activity's default handling. False
            // pops the fragment back stack instead.
            boolean shouldBackPressedHandledByActivity = fragmentGeneric.onBackPressed();
            if (shouldBackPressedHandledByActivity) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With notifications disabled no menu item is inflated, which is why onPrepareOptionsMenu
        // checks the same flag before findItem.
        if (confHelper.isNotificationEnabled()) { getMenuInflater().inflate(R.menu.menu_use_tickets, menu); }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Set only through onUnreadNotificationsCountChanged and read when the menu is prepared; it
     * starts at 0, which hides the badge.
     */
    private int unreadNotificationsCount;
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (confHelper.isNotificationEnabled()) {
            MenuItem item = menu.findItem(R.id.action_notifications);
            // The action view is rebuilt on every prepare, so the badge, icon and click listener
            // below are applied again each time the menu is invalidated.
            item.setActionView(R.layout.menu_item_notifications_layout);
            TextView tvCount = item.getActionView().findViewById(R.id.tv_notifications_count);
            tvCount.setBackgroundTintList(ColorStateList.valueOf(confHelper.getHeaderThemeAccentColor()));
            tvCount.setTextColor(confHelper.getHeaderThemeSecondaryTextColor());
            // A count of 0 hides the badge. Any other count shows its digits and a plural content
            // description; for example, 3 gives the text "3" and the quantity string for 3.
            if (unreadNotificationsCount != 0) {
                String unreadNotificationsCountString = String.valueOf(unreadNotificationsCount);
                tvCount.setVisibility(View.VISIBLE);
                Resources resources = getResources();
                tvCount.setContentDescription(resources.getQuantityString(R.plurals.notifications_count, unreadNotificationsCount, unreadNotificationsCount));
                tvCount.setText(unreadNotificationsCountString);
            } else {
                tvCount.setVisibility(View.GONE);
            }
            ImageView ivIcon = item.getActionView().findViewById(R.id.iv_notifications);
            ivIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_bell_filled));
            ivIcon.setImageTintList(ColorStateList.valueOf(confHelper.getHeaderThemePrimaryTextColor()));
            ivIcon.setContentDescription(getResources().getString(R.string.screen_title_notification));
            item.getActionView().setOnClickListener(v -> startActivity(new Intent(this, NotificationsActivity.class)));
        }
        // Returns true whether or not notifications are enabled, so the menu is always displayed.
        return true;
    }

    @Override
    public void onUnreadNotificationsCountChanged(int unreadNotificationsCount) {
        // The count is stored before invalidateOptionsMenu, so the onPrepareOptionsMenu pass this
        // triggers reads the new value.
        this.unreadNotificationsCount = unreadNotificationsCount;
        invalidateOptionsMenu();
    }
}
