package co.tallato.sdk;

import java.util.List;

/**
 * Loading the passes the user activated recently.
 */
public interface GetRecentActivePasses {

    interface GetRecentActivePassesCallback {
        void setRecentActivePasses(List<Pass> passes);
    }
}
