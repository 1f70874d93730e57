package co.tallato.use_tickets.passview;

import javax.inject.Inject;

/**
 * Injected into the pass card adapters, which build their configured rows themselves.
 */
public class PassViewFactory {

    @Inject
    public PassViewFactory() {
    }
}
