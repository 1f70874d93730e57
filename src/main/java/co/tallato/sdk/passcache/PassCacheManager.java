package co.tallato.sdk.passcache;

import co.tallato.sdk.Pass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The passes last loaded, by status, kept in memory until something changes them on the server
 * (a voucher redeemed, a pass sent or activated) and the cache is evicted.
 */
public final class PassCacheManager {

    private static final PassCacheManager INSTANCE = new PassCacheManager();

    private final Map<String, List<Pass>> passesByStatus = new HashMap<>();

    private PassCacheManager() {
    }

    public static PassCacheManager get() {
        return INSTANCE;
    }

    public synchronized List<Pass> get(String status) {
        List<Pass> passes = passesByStatus.get(status);
        return passes == null ? null : new ArrayList<>(passes);
    }

    public synchronized void put(String status, List<Pass> passes) {
        passesByStatus.put(status, new ArrayList<>(passes));
    }

    public synchronized void evictAll() {
        passesByStatus.clear();
    }
}
