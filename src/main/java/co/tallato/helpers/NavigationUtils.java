package co.tallato.helpers;

import android.app.Application;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import javax.inject.Inject;

/**
 * Starts top-level screens (drawer and menu items) as the root of a fresh task stack.
 */
public class NavigationUtils {

    private final Application application;

    @Inject
    public NavigationUtils(Application application) {
        this.application = application;
    }

    /** Starts the screen as the root of a new task, in place of the screens open now; null does nothing. */
    public void launchWithBackStack(Intent intent) {
        if (intent != null) {
            TaskStackBuilder.create(application).addNextIntent(intent).startActivities();
        }
    }
}
