/*
 * Renders a card details menu as groups of rows: each MenuGroup gets a holder with a header and
 * footer, and each group's MenuItems go to an item adapter made by createMenuItemAdapter. Text and
 * background colors come from the injected ConfHelper, and ButterKnife binds the views declared in
 * the two nested holder classes. The item adapter is also given the AnalyticsPlatformAdapter and
 * the MenuClickManager.
 */
package co.tallato.manage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import co.tallato.CustomerMobileApp;
import co.tallato.R;
import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.helpers.ConfHelper;
import co.tallato.sdk.model.menu.MenuGroup;
import co.tallato.sdk.model.menu.MenuItem;
import co.tallato.widgets.dynamicmenu.AbstractMenuGroupAdapter;
import co.tallato.widgets.dynamicmenu.AbstractMenuItemAdapter;
import co.tallato.widgets.dynamicmenu.MenuClickManager;

import java.util.List;

import javax.inject.Inject;

/**
 * Adapter to provide menu group, menu item view
 */
public class CardDetailsAdapter extends AbstractMenuGroupAdapter<CardDetailsAdapter.MoreInfoMenuGroupHolder, CardDetailsAdapter.CaredDetailsItemHolder> {

    /**
     * Set only by the component's inject call in the constructor, like analyticsPlatformAdapter
     * below.
     */
    @Inject
    ConfHelper confHelper;

    @Inject
    AnalyticsPlatformAdapter analyticsPlatformAdapter;

    CardDetailsAdapter(Context context, MenuClickManager menuClickManager) {
        super(context, menuClickManager);
        // Injection runs after super returns, so both injected fields are still null during the
        // superclass constructor, and nothing that runs there may rely on them.
        CustomerMobileApp.Companion.getComponent().inject(this);
    }

    @Override
    public MoreInfoMenuGroupHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the group view the parent's layout
        // parameters while returning the inflated view itself.
        View groupView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_info_menu_group_item_template, viewGroup, false);
        return new MoreInfoMenuGroupHolder(groupView);
    }

    @Override
    protected void onBindViewHolder(MoreInfoMenuGroupHolder groupHolder, int i, MenuGroup menuGroup) {
        // Loading group header label
        if (!TextUtils.isEmpty(menuGroup.getHeader())) {
            // TextUtils.isEmpty treats a null header and a zero-length header alike, so either one
            // hides the label.
            groupHolder.header.setVisibility(View.VISIBLE);
            groupHolder.header.setText(menuGroup.getHeader());
            groupHolder.header.setTextColor(confHelper.getDataThemePrimaryTextColor());
        }else {
            // Setting GONE explicitly means that if a holder is bound again for a group without a
            // header, a header shown earlier does not stay visible; the footer branch below works
            // the same way.
            groupHolder.header.setVisibility(View.GONE);
        }

        // Loading group footer label
        if (!TextUtils.isEmpty(menuGroup.getFooter())) {
            groupHolder.footer.setVisibility(View.VISIBLE);
            groupHolder.footer.setText(menuGroup.getFooter());
            groupHolder.footer.setTextColor(confHelper.getDataThemePrimaryTextColor());
        } else {
            groupHolder.footer.setVisibility(View.GONE);
        }

        // The content description is taken from the header even when it is empty or null, and the
        // footer never adds to it.
        groupHolder.itemView.setContentDescription(menuGroup.getHeader());
    }

    @Override
    protected AbstractMenuItemAdapter<CaredDetailsItemHolder> createMenuItemAdapter(Context context, MenuClickManager clickManager, List<MenuItem> menuItems) {
        // Builds an anonymous item adapter for one group's items. It reads this adapter's
        // confHelper and analyticsPlatformAdapter, so it must only be called after injection.
        return new AbstractMenuItemAdapter<CaredDetailsItemHolder>(confHelper, context, menuItems, clickManager, analyticsPlatformAdapter) {
            @Override
            public CaredDetailsItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View groupView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.card_details_item_template, viewGroup, false);
                return new CaredDetailsItemHolder(groupView);
            }

            @Override
            public void onBindViewHolder(CaredDetailsItemHolder holder, int position, MenuItem menuItem) {
                holder.itemView.setContentDescription(menuItem.getTitle());
                // Background and title colors are read from confHelper on each bind instead of
                // being kept in the holder.
                holder.llMenuItemRoot.setBackgroundColor(CardDetailsAdapter.this.confHelper.getDataThemeBackgroundColor());
                // If having only one text label
                holder.singleText.setVisibility(View.VISIBLE);
                // The title view is always made visible and given the item's title; no other text
                // of the row is set here.
                holder.singleText.setText(menuItem.getTitle());
                holder.singleText.setTextColor(CardDetailsAdapter.this.confHelper.getDataThemePrimaryTextColor());
            }
        };
    }

    /**
     * Row holder whose fields are assigned from outside by its _ViewBinding class, which is why
     * they are not private.
     */
    static class CaredDetailsItemHolder extends AbstractMenuItemAdapter.AbstractMenuItemHolder {

        /**
         * The row root id comes from co.tallato.R and the title id from the massdot R. Both must
         * exist in card_details_item_template.
         */
        @BindView(R.id.ll_menu_item_root)
        ConstraintLayout llMenuItemRoot;

        /**
         * Applicable only for only-one-text menu item
         **/
        @BindView(co.tallato.massdot.R.id.textViewTitle)
        TextView singleText;

        CaredDetailsItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Group holder whose header and footer are bound by its _ViewBinding after the views of the
     * base group holder.
     */
    static class MoreInfoMenuGroupHolder extends AbstractMenuGroupAdapter.AbstractMenuGroupHolder {

        @BindView(co.tallato.massdot.R.id.menuGroupHeaderTextView)
        TextView header;

        @BindView(co.tallato.massdot.R.id.menuGroupFooterTextView)
        TextView footer;

        MoreInfoMenuGroupHolder(View itemView) {
            super(itemView);
        }
    }

}
