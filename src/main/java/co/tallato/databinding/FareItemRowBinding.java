package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.tallato.R;

/** One key/value row of a fare card (layout fare_item_row). */
public final class FareItemRowBinding implements ViewBinding {
    private final View rootView;
    public final ImageView rowIcon;
    public final TextView rowKey;
    public final TextView rowValue;

    private FareItemRowBinding(View rootView) {
        this.rootView = rootView;
        rowIcon = rootView.findViewById(R.id.rowIcon);
        rowKey = rootView.findViewById(R.id.rowKey);
        rowValue = rootView.findViewById(R.id.rowValue);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /** Attached rows are found in the parent, since inflate then returns the parent. */
    public static FareItemRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fare_item_row, parent, false);
        if (attachToParent) parent.addView(view);
        return new FareItemRowBinding(view);
    }
}
