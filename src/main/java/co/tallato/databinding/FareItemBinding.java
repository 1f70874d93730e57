package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import co.tallato.R;

/** One fare card of FaresAdapter (layout fare_item). */
public final class FareItemBinding implements ViewBinding {
    private final View rootView;
    public final View selectedIndicator;
    public final LinearLayout fareRowsContainer;
    public final Button activateButton;
    public final LinearLayout fareDetails;
    public final ImageView productImage;
    public final View productImageBackground;

    private FareItemBinding(View rootView) {
        this.rootView = rootView;
        selectedIndicator = rootView.findViewById(R.id.selectedIndicator);
        fareRowsContainer = rootView.findViewById(R.id.fareRowsContainer);
        activateButton = rootView.findViewById(R.id.activateButton);
        fareDetails = rootView.findViewById(R.id.fareDetails);
        productImage = rootView.findViewById(R.id.productImage);
        productImageBackground = rootView.findViewById(R.id.productImageBackground);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FareItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FareItemBinding(inflater.inflate(R.layout.fare_item, parent, attachToParent));
    }
}
