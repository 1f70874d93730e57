package co.tallato.sdk.Helpers;

import android.os.Parcelable;

/**
 * Any saved payment method (card, PayPal account, wallet, ...), as listed by the payment-methods
 * screens and handed back to their callers.
 */
public interface PaymentMethod extends Parcelable {
}
