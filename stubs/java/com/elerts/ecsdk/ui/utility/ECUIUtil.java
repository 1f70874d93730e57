/*
 * Stand-in for the alerts SDK's UI helpers: the call prompt dials the organisation's security line.
 */
package com.elerts.ecsdk.ui.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

public final class ECUIUtil {

    public static final String SECURITY_LINE = "tel:911";

    private ECUIUtil() {
    }

    public static void showCallPromptDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Call the security line?")
                .setPositiveButton("Call", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(SECURITY_LINE))))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
