package co.tallato.use_tickets;

import co.tallato.sdk.Pass;

/**
 * Events posted on the RxEventBus between the tickets screens.
 */
public interface UseTicketsEvents {

    /** A QR code is on screen, so the window goes to full brightness. */
    class InitQrCodeReady {
    }

    /** Reload the passes from the network now. */
    class ForceReload {
    }

    /** Reload the passes once the current screen is shown again. */
    class QueueReload {
    }

    /** The pass cache is out of date: clear it and reload. */
    class ClearCacheReload {
    }

    class VptDownloaded {
        public final Pass pass;

        public VptDownloaded(Pass pass) {
            this.pass = pass;
        }
    }
}
