/*
 * Two static setters write a ConfHelper and a PassViewFactory directly into
 * UseTicketsActiveTicketsAdapter's fields, so those fields must be visible within this package;
 * neither value is checked for null.
 */
package co.tallato.use_tickets.adapter;

import co.tallato.helpers.ConfHelper;
import co.tallato.use_tickets.passview.PassViewFactory;

/**
 * Sets UseTicketsActiveTicketsAdapter's injected fields (written by hand in the form Dagger
 * generates).
 */
public final class UseTicketsActiveTicketsAdapter_MembersInjector {

    private UseTicketsActiveTicketsAdapter_MembersInjector() {
    }

    public static void injectConfHelper(UseTicketsActiveTicketsAdapter instance, ConfHelper confHelper) {
        instance.confHelper = confHelper;
    }

    public static void injectPassViewFactory(UseTicketsActiveTicketsAdapter instance, PassViewFactory passViewFactory) {
        instance.passViewFactory = passViewFactory;
    }
}
