/*
 * Shows a two-button dialog over the given activity: the rate button opens this app's own store
 * listing through a market: link built from its package name, and the later button only dismisses.
 * No state is kept, so each call to showRatingPopUP builds and shows a new dialog.
 */
package co.tallato.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import co.tallato.R;

/**
 * Asks the user to rate the app in the store.
 */
public class RatingAndFeedBackHelper {

    /**
     * Gives the dialog its window and is also the context that starts the store screen and reads
     * the package name.
     */
    private final Activity activity;

    public RatingAndFeedBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void showRatingPopUP() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_popup_title)
                .setMessage(R.string.rating_popup_message)
                .setPositiveButton(R.string.rating_popup_rate, (dialog, which) -> {
                    try {
                        activity.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        // No installed app can open the store link.
                    }
                })
                .setNegativeButton(R.string.rating_popup_later, null)
                .show();
    }
}
