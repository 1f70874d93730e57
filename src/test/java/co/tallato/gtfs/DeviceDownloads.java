/*
 * Plays the platform download service's part in Robolectric tests of the GTFS updater. install
 * clears the updater's static instance by reflection, points the shared directory at the
 * application's cache and registers this provider under the "downloads" authority. complete reads
 * the pending download id from the updater's preferences, copies the requested URL's body to a
 * file named by that id, marks the shadow request successful and broadcasts the completion.
 * openFile later serves that file back by the last path segment of the URI. install has to run
 * before complete or openFile, since both read the static dir it sets.
 */
package co.tallato.gtfs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * What the device's download service does for the GTFS updater: fetches the requested file,
 * marks it done, announces it, and hands it out by download id.
 */
public class DeviceDownloads extends ContentProvider {

    /**
     * Static so that the static helpers and the provider instance that Robolectric creates share
     * one directory; it is null until install runs.
     */
    private static File dir;

    /** Call in a test's setup: a fresh updater and download store for the test's application. */
    public static void install(Application app) throws ReflectiveOperationException {
        // getDeclaredField also finds non-public fields, and setAccessible lets the static field
        // be nulled from this test package.
        Field instance = GtfsUpdater_new.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        dir = app.getCacheDir();
        Robolectric.setupContentProvider(DeviceDownloads.class, "downloads");
    }

    public static ShadowDownloadManager manager(Application app) {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Completes the download the updater recorded as pending. */
    public static void complete(Application app) throws Exception {
        // The key gtfs_updater_download_id falls back to -1 when the updater has not recorded a
        // download.
        long id = app.getSharedPreferences("gtfs_updater_prefs", Context.MODE_PRIVATE)
                .getLong("gtfs_updater_download_id", -1);
        DownloadManager.Request request = manager(app).getRequest(id);
        // Fetches the request's URI with plain URL streaming, so whatever serves that URI in the
        // test must answer it. The file is named by the id so that openFile can find it from a URI
        // ending in that id.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, new File(dir, String.valueOf(id)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set only after the file is fully written, so a receiver reacting to the
        // broadcast finds both a successful status and the complete file.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /**
     * Opens read-only. Any failure, such as no file for that id, surfaces as an
     * IllegalStateException wrapping the cause.
     */
    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * The remaining provider methods do nothing; openFile is the only one that serves data.
     */
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
