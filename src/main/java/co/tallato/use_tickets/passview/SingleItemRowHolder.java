/*
 * Inflates one label-and-value row and fills it from the pass on each bind, choosing the field by
 * rowType's item string. The constructor sets confHelper through the hand-written injector, so
 * bindPass can read the theme text colours from it.
 */
package co.tallato.use_tickets.passview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.tallato.CustomerMobileApp;
import co.tallato.R;
import co.tallato.sdk.Pass;
import co.tallato.sdk.model.config.RowType;

/**
 * A row with one attribute of the pass, named by the row type's item: "status", "expiration" or
 * "label_name".
 */
public class SingleItemRowHolder extends BaseItemRowHolder {

    private final RowType rowType;
    private final TextView label;
    private final TextView value;

    public SingleItemRowHolder(RowType rowType, ViewGroup parent) {
        this.rowType = rowType;
        BaseItemRowHolder_MembersInjector.injectConfHelper(this, CustomerMobileApp.Companion.getComponent().getConfHelper());
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pass_single_item_row, parent, false);
        label = rootView.findViewById(R.id.rowLabel);
        value = rootView.findViewById(R.id.rowValue);
    }

    @Override
    public void bindPass(Pass pass, boolean isDisabled) {
        // Any item other than the two named ones, "status" included, shows the status with an
        // empty label; a null item throws NullPointerException in this switch.
        switch (rowType.getItem()) {
            case "expiration":
                label.setText(R.string.use_tickets_expiration);
                value.setText(pass.getExpiration());
                break;
            case "label_name":
                label.setText(null);
                value.setText(pass.getLabelName());
                break;
            default:
                label.setText(null);
                value.setText(pass.getStatus());
                break;
        }
        value.setTextColor(isDisabled ? confHelper.getCollectionThemeSecondaryTextColor()
                : confHelper.getCollectionThemePrimaryTextColor());
        // Made visible on every bind, so a row that was hidden earlier appears again once it is
        // bound.
        rootView.setVisibility(View.VISIBLE);
    }
}
