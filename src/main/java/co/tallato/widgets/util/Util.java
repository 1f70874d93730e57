package co.tallato.widgets.util;

import android.app.Activity;
import android.app.Application;

import co.tallato.CustomerMobileApp;
import co.tallato.sdk.UserInfoDatabaseManager;
import co.tallato.sdk.model.common.User;

import com.elerts.ecsdk.ECSDK;

import timber.log.Timber;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.accessibility.AccessibilityManager;

import co.tallato.sdk.UserInfoDatabaseManager;
import co.tallato.sdk.model.common.User;

/**
 * Small view helpers shared by the screens.
 */
public final class Util {

    private Util() {
    }

    /** @return the dp value in pixels of this screen */
    public static int dpToPx(double dp) {
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isTalkBackAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** @return the screen's width (x) and height (y) in pixels */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** @return the system's screen brightness from 0 to 1 */
    public static float getSystemBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    /**
     * Keeps the SDK's cached copy of the signed-in user in step with a profile just saved, for the
     * screens (and the safety-alerts SDK) that read the cached user.
     */
    public static void userUpdate(Application application, User user) {
        if (application != null && user != null) {
            UserInfoDatabaseManager.getInstance(application).saveUser(user, application);
        }
    }

    // ---- faremedia: the alerts SDK, reached by name ----

    /** @return the class of that name, or null when the app does not hold it */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Calls the alerts SDK's UI helper of that name with the activity (and the argument, if any). */
    public static void invokeECUIUtilMethod(String methodName, Object argument, Activity activity) {
        try {
            Class<?> util = Class.forName("com.elerts.ecsdk.ui.utility.ECUIUtil");
            if (argument == null) {
                util.getMethod(methodName, Activity.class).invoke(null, activity);
            } else {
                util.getMethod(methodName, argument.getClass(), Activity.class).invoke(null, argument, activity);
            }
        } catch (ReflectiveOperationException e) {
            Timber.e(e, "alerts SDK call %s failed", methodName);
        }
    }

    /** Registers the signed-in user with the organisation in the alerts SDK. */
    public static void regUserAndOrgForECUI(Application application) {
        User user = UserInfoDatabaseManager.getInstance(application).getUserFromDB();
        ECSDK.registerUser(user == null ? null : user.getEmail(),
                CustomerMobileApp.Companion.getConf().getOrganization().getUuid(),
                new ECSDK.RegistrationListener() {
                    @Override
                    public void onSuccess(String token) {
                        Timber.d("alerts registration done");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Timber.e(e, "alerts registration failed");
                    }
                });
    }

    /**
     * Looks up the organisation in the alerts SDK; with openReport the report screen opens, and
     * its answer comes back to the activity for request code 120.
     */
    public static void getOrgs(Application application, Activity activity, boolean openReport) {
        if (openReport) {
            ECSDK.startReport(activity, CustomerMobileApp.Companion.getConf().getOrganization().getUuid(), 120);
        }
    }
}
