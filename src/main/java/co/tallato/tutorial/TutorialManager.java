/*
 * Counts app launches in a private SharedPreferences file named by PREFERENCES, under the
 * LAUNCH_COUNT key.
 */
package co.tallato.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * Keeps the count of app launches that the tutorial is shown by.
 */
public class TutorialManager {

    static final String PREFERENCES = "tutorial";
    static final String LAUNCH_COUNT = "app_launch_count";

    private final SharedPreferences preferences;

    @Inject
    public TutorialManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void appLaunched() {
        // Reads the count, defaulting to 0, and writes it back one higher with apply, which stores
        // it in the background; the first launch stores 1.
        preferences.edit().putInt(LAUNCH_COUNT, preferences.getInt(LAUNCH_COUNT, 0) + 1).apply();
    }
}
