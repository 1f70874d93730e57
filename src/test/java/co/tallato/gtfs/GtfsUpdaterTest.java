package co.tallato.gtfs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import co.tallato.backend.ScheduleApi;

/** G2: the updater checks feed_info.txt on the stand-in and installs its sqlite.zip as GTFS.db. */
@RunWith(RobolectricTestRunner.class)
public class GtfsUpdaterTest {

    /** The device's download store: serves the downloaded files by download id. */
    public static class DownloadsProvider extends ContentProvider {
        static File dir;

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private HttpServer server;
    private String feedUrl;
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void startFeed() throws Exception {
        resetUpdater();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ScheduleApi.register(server);
        server.start();
        feedUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/gtfs/tallato";
        DownloadsProvider.dir = app.getCacheDir();
        Robolectric.setupContentProvider(DownloadsProvider.class, "downloads");
    }

    @After
    public void stopFeed() throws Exception {
        server.stop(0);
        resetUpdater();
    }

    @Test
    public void newerFeedIsDownloadedAndInstalled() throws Exception {
        GtfsUpdater.update(app, feedUrl);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);

        completeDownload(downloads, app.getSharedPreferences("gtfs_updater_prefs", Context.MODE_PRIVATE)
                .getLong("gtfs_updater_download_id", -1));
        waitFor(() -> new File(app.getDatabasePath("GTFS.db").getPath()).exists() && version() == 2.0);

        // The installed feed is current: a later check downloads nothing.
        GtfsUpdater_new.getInstance(app, feedUrl).update();
        CountDownLatch checked = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
        checked.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, downloads.getRequestCount());
    }

    private double version() {
        GtfsDb db = new GtfsDb(app);
        double v = db.getVersion();
        db.close();
        return v;
    }

    /** What the system's download service does: fetch the file, mark it done, announce it. */
    private void completeDownload(ShadowDownloadManager downloads, long id) throws Exception {
        DownloadManager.Request request = downloads.getRequest(id);
        Uri uri = shadowOf(request).getUri();
        try (InputStream in = new URL(uri.toString()).openStream()) {
            Files.copy(in, new File(app.getCacheDir(), String.valueOf(id)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(true, condition.getAsBoolean());
    }

    /** The updater is a process-wide singleton; each test has a new application. */
    private static void resetUpdater() throws Exception {
        Field instance = GtfsUpdater_new.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
