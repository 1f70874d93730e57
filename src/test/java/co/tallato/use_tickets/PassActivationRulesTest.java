/*
 * Checks MultiSelect.Presenter.hasRequiredEnablers on passes parsed from JSON, where
 * product_enablers lists the label names of other passes.
 */
package co.tallato.use_tickets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.tallato.helpers.RxEventBus;
import co.tallato.sdk.Pass;
import co.tallato.sdk.network_impl.BMNetwork;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rule behind activating several passes together: a pass that needs enabling products can be
 * activated only with a pass of each of them, and never enables itself.
 */
public class PassActivationRulesTest {

    /**
     * One presenter serves every assertion; the check takes only the pass and the list of selected
     * passes.
     */
    private final MultiSelect.Presenter presenter = new MultiSelect.Presenter(new BMNetwork(), new RxEventBus());

    private static Pass pass(String json) {
        // A JSON literal lets each pass carry only uuid, label_name and, where tested,
        // product_enablers.
        return new Gson().fromJson(json, Pass.class);
    }

    @Test
    public void enabledPassNeedsEachEnablerAmongTheOthers() {
        Pass upgrade = pass("{\"uuid\":\"u\",\"label_name\":\"Zone 2 Upgrade\",\"product_enablers\":[\"Rail Zone 1 Single\",\"Bus Single Ride\"]}");
        Pass rail = pass("{\"uuid\":\"r\",\"label_name\":\"Rail Zone 1 Single\"}");
        Pass bus = pass("{\"uuid\":\"b\",\"label_name\":\"Bus Single Ride\"}");

        assertTrue(presenter.hasRequiredEnablers(upgrade, new ArrayList<>(List.of(upgrade, rail, bus))));
        // Enablers are matched by label name: with both rail and bus selected the upgrade is
        // allowed, and without the bus it is refused.
        assertFalse(presenter.hasRequiredEnablers(upgrade, new ArrayList<>(List.of(upgrade, rail))));
        assertTrue(presenter.hasRequiredEnablers(rail, new ArrayList<>(List.of(rail))));
        Pass selfEnabled = pass("{\"uuid\":\"s\",\"label_name\":\"Night Pass\",\"product_enablers\":[\"Night Pass\"]}");
        // Its own label is in the selected list, yet the check still fails, so a pass never counts
        // as its own enabler.
        assertFalse(presenter.hasRequiredEnablers(selfEnabled, new ArrayList<>(List.of(selfEnabled))));
    }
}
