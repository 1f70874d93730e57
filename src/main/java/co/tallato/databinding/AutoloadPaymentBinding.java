package co.tallato.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import co.tallato.R;

/**
 * The two split-payment amounts of the autoload form: c pays from the first card, e from the
 * second.
 */
public final class AutoloadPaymentBinding implements ViewBinding {
    private final View rootView;
    public final EditText c;
    public final EditText e;

    private AutoloadPaymentBinding(View rootView, EditText c, EditText e) {
        this.rootView = rootView;
        this.c = c;
        this.e = e;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static AutoloadPaymentBinding bind(View rootView) {
        return new AutoloadPaymentBinding(rootView,
                rootView.findViewById(R.id.editTextFirstCardAmount),
                rootView.findViewById(R.id.editTextSecondCardAmount));
    }
}
