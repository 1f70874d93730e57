package co.tallato.use_tickets;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.helpers.ConfHelper;

/**
 * Sets UseTicketsActivity's own injected fields (written by hand in the form Dagger generates; the
 * base activity's fields are set by its own injector).
 */
public final class UseTicketsActivity_MembersInjector {

    private UseTicketsActivity_MembersInjector() {
    }

    public static void injectConfHelper(UseTicketsActivity instance, ConfHelper confHelper) {
        instance.confHelper = confHelper;
    }

    public static void injectAnalyticsPlatformAdapter(UseTicketsActivity instance,
                                                      AnalyticsPlatformAdapter analyticsPlatformAdapter) {
        instance.analyticsPlatformAdapter = analyticsPlatformAdapter;
    }
}
