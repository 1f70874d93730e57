package co.tallato.sdk;

import java.util.List;

/**
 * Rules for activating passes together.
 */
public final class PassesActivationCalculator {

    private PassesActivationCalculator() {
    }

    /**
     * A pass with enablers can be activated only with a pass of each enabling product among the
     * others; a pass without enablers always can.
     */
    public static boolean hasRequiredEnablers(Pass next, List<Pass> purchasedPasses) {
        if (next == null || next.getProductEnablers() == null) {
            return true;
        }
        for (String enabler : next.getProductEnablers()) {
            boolean found = false;
            if (purchasedPasses != null) {
                for (Pass pass : purchasedPasses) {
                    if (enabler.equals(pass.getLabelName())) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
