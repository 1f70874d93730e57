/*
 * Inflates one price-breakdown row into itself and fills its four text views from a TotalDetails,
 * all in the constructor, so a row is never rebound to other data.
 */
package co.tallato.shopping_cart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.tallato.massdot.R;

/**
 * Shows one TotalDetails line; parts left unset are hidden.
 */
public class TotalDetailsItemView extends LinearLayout {

    public TotalDetailsItemView(Context context, TotalDetails totalDetails) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // inflate attaches the layout to this view, which lets show find the text views by id.
        inflate(context, R.layout.total_details_item, this);
        show(R.id.totalDetailsQuantity, totalDetails.quantity, totalDetails.textColor);
        show(R.id.totalDetailsTitle, totalDetails.title, totalDetails.textColor);
        show(R.id.totalDetailsOriginDestination, totalDetails.originDestination, totalDetails.textColor);
        show(R.id.totalDetailsPrice, totalDetails.price, totalDetails.textColor);
    }

    private void show(int id, String text, int textColor) {
        TextView textView = findViewById(id);
        textView.setText(text);
        textView.setTextColor(textColor);
        // A null or empty text collapses its view with GONE so it takes no space; a line with no
        // quantity shows only title, origin-destination and price. An unset textColor of 0 draws
        // the text fully transparent.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
