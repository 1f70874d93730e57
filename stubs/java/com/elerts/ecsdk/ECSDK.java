/*
 * Stand-in for the alerts (safety reporting) SDK, which can't be had here: user registration and
 * the report screen, done locally.
 */
package com.elerts.ecsdk;

import android.app.Activity;
import android.content.Intent;

import com.elerts.ecsdk.ui.ECReportActivity;

public final class ECSDK {

    public interface RegistrationListener {
        void onSuccess(String token);

        void onFailure(Exception e);
    }

    private ECSDK() {
    }

    /** Registers the user with the organisation; the token is derived from both. */
    public static void registerUser(String email, String organizationId, RegistrationListener listener) {
        if (email == null || organizationId == null) {
            listener.onFailure(new IllegalArgumentException("user or organization missing"));
        } else {
            listener.onSuccess("ec-" + Integer.toHexString((email + "/" + organizationId).hashCode()));
        }
    }

    /** Opens the report screen for the organisation; its answer comes back for requestCode. */
    public static void startReport(Activity activity, String organizationId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ECReportActivity.class)
                .putExtra(ECReportActivity.EXTRA_ORGANIZATION, organizationId), requestCode);
    }
}
