package co.tallato.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import co.tallato.R;

/** The two split-payment amounts of the autoload form, paid from the first and the second card. */
public final class AutoloadPaymentBinding implements ViewBinding {
    private final View rootView;
    public final EditText editTextFirstCardAmount;
    public final EditText editTextSecondCardAmount;

    private AutoloadPaymentBinding(View rootView, EditText editTextFirstCardAmount,
            EditText editTextSecondCardAmount) {
        this.rootView = rootView;
        this.editTextFirstCardAmount = editTextFirstCardAmount;
        this.editTextSecondCardAmount = editTextSecondCardAmount;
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
