package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.tallato.R;

/** Fare-cap card (layout item_fare_cap_in_progress). */
public final class ItemFareCapInProgressBinding extends FareCapBinding {

    private ItemFareCapInProgressBinding(View root) {
        super(root);
    }

    public static ItemFareCapInProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemFareCapInProgressBinding(inflater.inflate(R.layout.item_fare_cap_in_progress, parent, attachToParent));
    }
}
