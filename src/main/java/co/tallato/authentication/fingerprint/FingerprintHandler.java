/*
 * Receives fingerprint authentication callbacks from Android's FingerprintManager. authenticate
 * starts a scan with this object as the callback, but only when the USE_FINGERPRINT permission is
 * granted; a success then shows a long toast from the app's string resources, while error, failure
 * and help events are ignored.
 */
package co.tallato.authentication.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import co.tallato.R;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;

    public FingerprintHandler(Context mContext) {
        context = mContext;
    }

    public void authenticate(FingerprintManager fingerprintManager,
                             FingerprintManager.CryptoObject cryptoObject) {

        CancellationSignal cancellationSignal = new CancellationSignal();

        // Without the permission the method returns silently, so no scan starts and no callback
        // arrives.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // With a null handler the callbacks are delivered on the main thread, which the toast in
        // onAuthenticationSucceeded relies on.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);

    }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

    }

    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }

    /**
     * Shows the toast with the context given at construction.
     */
    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        Toast.makeText(context, R.string.voucher_code_success, Toast.LENGTH_LONG).show();

    }
}
