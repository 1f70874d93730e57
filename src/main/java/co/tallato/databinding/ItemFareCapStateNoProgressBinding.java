package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.tallato.R;

/** Fare-cap card (layout item_fare_cap_state_no_progress). */
public final class ItemFareCapStateNoProgressBinding extends FareCapBinding {

    private ItemFareCapStateNoProgressBinding(View root) {
        super(root);
    }

    public static ItemFareCapStateNoProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemFareCapStateNoProgressBinding(inflater.inflate(R.layout.item_fare_cap_state_no_progress, parent, attachToParent));
    }
}
