package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.tallato.R;

/** Fare-cap card (layout item_fare_cap_state_complete). */
public final class ItemFareCapStateCompleteBinding extends FareCapBinding {

    private ItemFareCapStateCompleteBinding(View root) {
        super(root);
    }

    public static ItemFareCapStateCompleteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemFareCapStateCompleteBinding(inflater.inflate(R.layout.item_fare_cap_state_complete, parent, attachToParent));
    }
}
