/*
 * An abstract adapter over one menu's items: its final onBindViewHolder lets the subclass draw the
 * item, then sets a click listener that sends the tap to onMenuItemClicked. That method picks one
 * outcome from the item's MenuAction in a fixed order, starting with the hyperlink. Every screen
 * it starts goes through launchIntent, which asks the MenuClickManager whether to use a task
 * stack.
 */
package co.tallato.widgets.dynamicmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import butterknife.ButterKnife;

import co.tallato.CustomerMobileApp;
import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.helpers.ConfHelper;
import co.tallato.sdk.Api.ApiUtility;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.model.menu.MenuAction;
import co.tallato.sdk.model.menu.MenuItem;
import co.tallato.shared.ActionUtil;

/**
 * The rows of one configured menu. A tapped row goes to the {@link MenuClickManager} first; if it
 * does not take it, the row signs out, opens an action sheet, a web page or its app screen.
 */
public abstract class AbstractMenuItemAdapter<VH extends AbstractMenuItemAdapter.AbstractMenuItemHolder>
        extends RecyclerView.Adapter<VH> {

    static final String SIGN_OUT = "sign_out";
    static final String SIGN_IN = "sign_in";
    /**
     * Matched as a suffix of the screen name, so a screen such as "help_action_sheet" counts as an
     * action sheet.
     */
    static final String ACTION_SHEET = "_action_sheet";

    protected final ConfHelper confHelper;
    protected final Context context;
    protected final List<MenuItem> menuItems;
    protected final MenuClickManager menuClickManager;
    protected final AnalyticsPlatformAdapter analyticsPlatformAdapter;

    public AbstractMenuItemAdapter(ConfHelper confHelper, Context context, List<MenuItem> menuItems,
                                   MenuClickManager menuClickManager, AnalyticsPlatformAdapter analyticsPlatformAdapter) {
        this.confHelper = confHelper;
        this.context = context;
        this.menuItems = menuItems;
        this.menuClickManager = menuClickManager;
        this.analyticsPlatformAdapter = analyticsPlatformAdapter;
    }

    public abstract void onBindViewHolder(VH holder, int position, MenuItem menuItem);

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        MenuItem menuItem = menuItems.get(position);
        onBindViewHolder(holder, position, menuItem);
        // The listener captures this position's item and is replaced on each bind, so a recycled
        // row acts on the item it now shows.
        holder.itemView.setOnClickListener(view -> onMenuItemClicked(menuItem));
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    void onMenuItemClicked(MenuItem menuItem) {
        MenuAction action = menuItem.getAction();
        // The host is asked first, so it sees every tap, even for items with no action; a true
        // answer or a null action ends the tap here.
        if (menuClickManager.onMenuItemClicked(menuItem) || action == null) {
            return;
        }
        Activity activity = menuClickManager.getAttachedActivity();
        String screen = action.getScreen();
        // A hyperlink wins over any screen value. When offline, the page opens only if the host
        // returns false from onWebViewItemRequiresConnection; otherwise the tap is dropped.
        if (action.getHyperlink() != null) {
            if (ApiUtility.internetIsAvailable(activity) || !menuClickManager.onWebViewItemRequiresConnection()) {
                handleWebView(activity, menuItem);
            }
        } else if (SIGN_OUT.equalsIgnoreCase(screen)) {
            menuClickManager.onLogOutInitiated();
        } else if (screen != null && screen.endsWith(ACTION_SHEET)) {
            menuClickManager.onActionSheetClicked(screen);
        } else {
            // For sign-in, the host is notified and the item's intent is then launched like any
            // other screen.
            if (SIGN_IN.equalsIgnoreCase(screen)) {
                menuClickManager.onLogInInitiated();
            }
            launchIntent(activity, ActionUtil.getIntent(activity, menuItem));
        }
    }

    /** Opens the item's web page in the app's web viewer. */
    public void handleWebView(Activity activity, MenuItem menuItem) {
        launchIntent(activity, ActionUtil.getWebViewIntent(activity, menuItem,
                TallatoSDK.SDKUtility.getBaseAccountUrl(), confHelper.isNativeLogin()));
    }

    /** Starts the screen, as the root of a new task stack when the host asks for it; null does nothing. */
    public void launchIntent(Activity activity, Intent intent) {
        // A null activity from the host or a null intent from ActionUtil ends the tap with nothing
        // started.
        if (activity == null || intent == null) {
            return;
        }
        if (menuClickManager.shouldUseTaskStack()) {
            CustomerMobileApp.Companion.getComponent().getNavigationUtils().launchWithBackStack(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    public static class AbstractMenuItemHolder extends RecyclerView.ViewHolder {

        public AbstractMenuItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
