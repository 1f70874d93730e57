package co.tallato.use_tickets.passview;

import co.tallato.helpers.ConfHelper;

/**
 * Sets the injected fields of BaseItemRowHolder (written by hand in the form Dagger generates).
 */
public final class BaseItemRowHolder_MembersInjector {

    private BaseItemRowHolder_MembersInjector() {
    }

    public static void injectConfHelper(BaseItemRowHolder instance, ConfHelper confHelper) {
        instance.confHelper = confHelper;
    }
}
