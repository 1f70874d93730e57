/*
 * Runs one full update cycle under Robolectric. The updater is started on the configured feed URL,
 * DeviceDownloads completes the queued download, and the installed GtfsDb then reports version
 * 2.0. A second update afterwards must queue no download. Looper.waitFor polls each asynchronous
 * step before the next one is taken.
 */
package co.tallato.gtfs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import co.tallato.CustomerMobileApp;
import co.tallato.testing.TestBackend;

/** The updater checks feed_info.txt on the stand-in and installs its sqlite.zip as GTFS.db. */
@RunWith(RobolectricTestRunner.class)
public class GtfsUpdaterTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        // Must come after TestBackend.get() and before any update call, so that each test starts
        // with a new updater and an empty download directory.
        DeviceDownloads.install(app);
    }

    @Test
    public void newerFeedIsDownloadedAndInstalled() throws Exception {
        GtfsUpdater.update(app, CustomerMobileApp.Companion.getConf().getGtfsFeedUrl());
        ShadowDownloadManager downloads = DeviceDownloads.manager(app);
        co.tallato.testing.Looper.waitFor(() -> downloads.getRequestCount() == 1);

        DeviceDownloads.complete(app);
        co.tallato.testing.Looper.waitFor(() -> version() == 2.0);

        // The installed feed is current: a later check downloads nothing.
        GtfsUpdater.update(app, CustomerMobileApp.Companion.getConf().getGtfsFeedUrl());
        CountDownLatch checked = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this latch opens only
        // after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
        checked.await(10, TimeUnit.SECONDS);
        // Idling the main looper runs callbacks that the background work posted, so the request
        // count is read after them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, downloads.getRequestCount());
    }

    /**
     * Opens and closes its own GtfsDb on each call, because waitFor calls it repeatedly while
     * polling.
     */
    private double version() {
        GtfsDb db = new GtfsDb(app);
        double v = db.getVersion();
        db.close();
        return v;
    }
}
