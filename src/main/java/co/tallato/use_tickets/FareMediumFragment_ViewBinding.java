/*
 * Its constructor finds each annotated view of the fragment in the given root view and assigns it
 * to the fragment's field, throwing if an id is missing or the view has the wrong type. Three
 * buttons also get click listeners that call fragment methods. unbind reverses this by nulling the
 * fields and detaching the listeners, and it may run only once.
 */
package co.tallato.use_tickets;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.tallato.R;
import co.tallato.widgets.swiperefreshlayout.BmSwipeRefreshLayout;

/**
 * Binds the fragment's annotated views and click handlers to layout views and clears them on
 * unbind (written by hand in the form ButterKnife generates: the build runs no annotation
 * processor).
 */
public class FareMediumFragment_ViewBinding implements Unbinder {
    private FareMediumFragment target;
    /**
     * The three clickable views are kept here so unbind can remove their listeners after the
     * fragment's fields are cleared.
     */
    private View noFareMediumView;
    private View transferCardView;
    private View signInView;

    public FareMediumFragment_ViewBinding(FareMediumFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with the quoted description when the id is absent or the
        // view is not of the given class.
        target.fareMediumRecycler = Utils.findRequiredViewAsType(source, R.id.fare_medium_recycler_view, "field 'fareMediumRecycler'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", BmSwipeRefreshLayout.class);
        target.linearLayoutNoVirtualFareMedium = Utils.findRequiredViewAsType(source, R.id.ll_no_virtual_fare_medium, "field 'linearLayoutNoVirtualFareMedium'", LinearLayout.class);
        target.linearLayoutNetworkDown = Utils.findRequiredViewAsType(source, R.id.ll_network_connectivity_error_view, "field 'linearLayoutNetworkDown'", LinearLayout.class);
        // The raw view is kept for the listener; castView then checks that it is a Button before
        // storing it in the field.
        noFareMediumView = Utils.findRequiredView(source, R.id.btn_use_tickets_no_fare_medium, "field 'buttonNoFareMedium' and method 'onNoFareMediumClick'");
        target.buttonNoFareMedium = Utils.castView(noFareMediumView, R.id.btn_use_tickets_no_fare_medium, "field 'buttonNoFareMedium'", Button.class);
        // DebouncingOnClickListener drops clicks that come too close together, so a double tap
        // calls the handler once.
        noFareMediumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNoFareMediumClick();
            }
        });
        signInView = Utils.findRequiredView(source, R.id.btn_use_tickets_sign_in, "field 'buttonSignIn' and method 'onSignInClick'");
        target.buttonSignIn = Utils.castView(signInView, R.id.btn_use_tickets_sign_in, "field 'buttonSignIn'", Button.class);
        signInView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignInClick();
            }
        });
        // Bound without a click listener, unlike the three buttons around it.
        target.buttonRetry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'buttonRetry'", Button.class);
        target.linearLayoutNoLoggedInText = Utils.findRequiredViewAsType(source, R.id.loginLinearLayout, "field 'linearLayoutNoLoggedInText'", LinearLayout.class);
        target.linearLayoutNotLoggedIn = Utils.findRequiredViewAsType(source, R.id.loginParentLinearLayout, "field 'linearLayoutNotLoggedIn'", LinearLayout.class);
        transferCardView = Utils.findRequiredView(source, R.id.transferVirtualCardButton, "field 'buttonTransferCard' and method 'onTransferVirtualCardClick'");
        target.buttonTransferCard = Utils.castView(transferCardView, R.id.transferVirtualCardButton, "field 'buttonTransferCard'", Button.class);
        transferCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTransferVirtualCardClick();
            }
        });
        target.linearLayoutNoNetworkText = Utils.findRequiredViewAsType(source, R.id.ll_no_network_texts, "field 'linearLayoutNoNetworkText'", LinearLayout.class);
        target.loginMessage = Utils.findRequiredViewAsType(source, R.id.loginMessage, "field 'loginMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        FareMediumFragment target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the views be collected with the layout once the fragment's view
        // is gone.
        target.fareMediumRecycler = null;
        target.swipeRefreshLayout = null;
        target.linearLayoutNoVirtualFareMedium = null;
        target.linearLayoutNetworkDown = null;
        target.buttonNoFareMedium = null;
        target.buttonSignIn = null;
        target.buttonRetry = null;
        target.linearLayoutNoLoggedInText = null;
        target.linearLayoutNotLoggedIn = null;
        target.buttonTransferCard = null;
        target.linearLayoutNoNetworkText = null;
        target.loginMessage = null;

        // The listeners are removed too, since each still holds the fragment through the captured
        // target.
        noFareMediumView.setOnClickListener(null);
        noFareMediumView = null;
        signInView.setOnClickListener(null);
        signInView = null;
        transferCardView.setOnClickListener(null);
        transferCardView = null;
    }
}
