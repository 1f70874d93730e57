/*
 * Keeps a local GTFS SQLite database current by comparing a remote feed version with the local
 * one, downloading a zipped database through the system DownloadManager when the remote one is
 * newer, and swapping it in. update() first settles any download whose id is stored in the
 * gtfs_updater_prefs preferences, then moves a staged gtfs_update.db over GTFS.db, then starts
 * VersionCheck. VersionCheck reads feed_info.txt off the main thread and, when the remote version
 * is newer, enqueues sqlite.zip, stores its id and registers downloadReceiver. Once the download
 * completes, the receiver (or a later update() call) runs decompressZip and then
 * stageGtfsDatabase, removes the download and resets the stored id to -1.
 */
package co.tallato.gtfs;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GtfsUpdater_new {
    /**
     * Log tag for every message from this class; it takes the simple name of GtfsUpdater, so logs
     * appear under that name.
     */
    private static final String TAG = GtfsUpdater.class.getSimpleName();
    /**
     * Single shared updater, created lazily by getInstance and never replaced afterwards.
     */
    private static GtfsUpdater_new instance;
    private String feedUrl;
    private GtfsDb gtfsDb;
    private Context context;
    /**
     * True while downloadReceiver is registered; update() checks it so that a still-running
     * download does not register the receiver twice.
     */
    private boolean downloading;
    /**
     * Static, so the constructor's url replaces this default for the whole class; feedUrl is
     * copied from it once in the constructor.
     */
    private static String baseUrl = "https://s3.amazonaws.com/gtfs-alpha/upexpress"; // default url


    /**
     * Private so that instances come only from getInstance; the GtfsDb handle is opened here with
     * the same context.
     */
    private GtfsUpdater_new(Context context, String url) {
        this.context = context;
        baseUrl = url;
        feedUrl = baseUrl;
        Log.d(TAG, "GtfsUpdater_new: " + feedUrl);
        downloading = false;
        gtfsDb = new GtfsDb(this.context);
    }

    /**
     * Extracts every file entry of the downloaded zip into cache/gtfs-update, which
     * stageGtfsDatabase later reads from. Returns true only if all entries were written without an
     * exception; on failure it logs and returns false, and update() and ProcessGtfsZip go on to
     * staging regardless.
     */
    private boolean decompressZip(ParcelFileDescriptor fd_in) {
        boolean ret = false;
        String workingPath = context.getCacheDir().getAbsolutePath() + "/gtfs-update";
        Log.d(TAG, "decompressZip: " + "working Path : " + workingPath );
        Log.d(TAG, TAG + ".decompressZip()" );

        File dir = new File(workingPath);
        // mkdir creates only the last path level, which is enough because the cache directory
        // already exists; when the directory is already there, files left over from an earlier run
        // are deleted so that a stale sqlite.db cannot be staged.
        if(!dir.isDirectory()) {
            Log.d(TAG, TAG + ".decompressZip()");
            Log.d(TAG, "create working dir " + workingPath);
            dir.mkdir();
        } else {
            File[] contents = dir.listFiles();
            if(contents != null) {
                for (File f : contents) {
                    f.delete();
                }
            }
        }

        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            FileInputStream fis = new FileInputStream(fd_in.getFileDescriptor());
            BufferedInputStream bis = new BufferedInputStream(fis);
            zis = new ZipInputStream(bis);
            ZipEntry ze;
            while((ze = zis.getNextEntry()) != null) {
                Log.d(TAG, TAG + ".decompressZip()");
                Log.d(TAG, "Decompressing " + ze.getName());
                // Directory entries create nothing; only file entries are written.
                if(ze.isDirectory()) {
                    continue;
                }

                int count;
                byte[] data = new byte[2048];
                File outFile = new File(dir, ze.getName());
                String dirPath = dir.getCanonicalPath() + File.separator;
                // Canonical paths resolve ".." and links, so an entry named "../x" lands outside
                // the working dir, fails this prefix test and aborts the whole extraction. The
                // trailing separator keeps a sibling such as "gtfs-update2" from passing.
                if(!outFile.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("Zip entry outside of working dir: " + ze.getName());
                }
                fos = new FileOutputStream(outFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);
                // Copies in 2048-byte chunks until read returns -1 at the end of the current
                // entry.
                while((count = zis.read(data, 0, 2048)) != -1) {
                    fos.write(data, 0, count);
                }
                zis.closeEntry();
                bos.flush();
                bos.close();
                fos.flush();
                fos.close();
            }
            zis.close();
            // Reached only after the loop has consumed every entry.
            ret = true;
        } catch(Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, TAG + ".decompressZip()");
            Log.d(TAG, "exception " + ex.getMessage());
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch(IOException e) {}
            }
            if(zis != null) {
                try {
                    zis.close();
                } catch(IOException e) {}
            }
        }
        Log.d(TAG, TAG + ".decompressZip()");
        return ret;
    }

    /**
     * Walks the app's database list and deletes any database that exists on disk and whose name
     * contains "-update.db" or starts with "null".
     */
    private void delDownloadedDbsFiles(){
        String[] dbs = context.databaseList();
        for(String db:dbs){
            File f = context.getDatabasePath(db);
            boolean dbExist = f.exists();
            if((db.contains("-update.db") || db.startsWith("null")) && dbExist) {
                context.deleteDatabase(db);
            }
        }
    }

    /**
     * The url is used only by the first call; later calls return the existing instance and ignore
     * both arguments.
     */
    public static GtfsUpdater_new getInstance(Context ctxt, String url) {
        if(instance == null) {
            instance = new GtfsUpdater_new(ctxt, url);
        }
        return instance;
    }

    private boolean stageGtfsDatabase() {
        boolean ret = false;
        String workingPath = context.getCacheDir().getAbsolutePath() + "/gtfs-update";
        Log.d(TAG, "stageGtfsDatabase: " + workingPath);
        File in = new File(workingPath + "/sqlite.db");
        File out = context.getDatabasePath("gtfs_update.db");
        InputStream input = null;
        OutputStream output = null;

        try {
            input = new FileInputStream(in);
            output = new FileOutputStream(out);

            byte[] buf = new byte[1024];
            int len;
            // Stops on the first read that returns 0 or -1.
            while((len = input.read(buf)) > 0) {
                output.write(buf, 0, len);
            }

            output.flush();
            ret = true;
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(input != null) {
                try {
                    input.close();
                } catch(IOException e) {}
            }
            if(output != null) {
                try {
                    output.close();
                } catch(IOException e) {}
            }
        }

        if(ret) {
            SQLiteDatabase db = null;
            try {
                db = db.openDatabase(out.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                // Sets the SQLite schema version field that GtfsDb sees when it opens GTFS.db.
                db.execSQL("PRAGMA user_version = 3");
            } catch(SQLiteException e) {
                e.printStackTrace();
                ret = false;
            } finally {
                if(db != null && db.isOpen()) {
                    db.close();
                }
            }
        }

        File target = context.getDatabasePath("GTFS.db");
        Log.d(TAG, TAG + ".stageGtfsDatabase()");
        Log.d(TAG, "Renaming " + out.getAbsolutePath() + " to " + target.getAbsolutePath());
        // The result of renameTo is not checked; a gtfs_update.db that is still present is renamed
        // again by the next update() call.
        if(ret) {
            out.renameTo(target);
        } else {
            out.delete();
        }
        return ret;
    }

    public GtfsUpdater_new update() {
        return update(true);
    }

    /**
     * Runs on the calling thread and does the unzip and copy there when a finished download is
     * found. A download that is still pending or running returns early without staging or a
     * version check. The other cases fall through to the staged-file rename and the optional
     * VersionCheck.
     */
    public GtfsUpdater_new update(boolean checkVersion) {
        Log.d(TAG, TAG + ".update()");
        ParcelFileDescriptor fd_in;
        SharedPreferences settings = context.getSharedPreferences("gtfs_updater_prefs", context.MODE_PRIVATE);
        long id = settings.getLong("gtfs_updater_download_id", -1);
        // -1 is the sentinel for no outstanding download.
        if(id != -1) {
            Log.d(TAG, TAG + ".update()");
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            DownloadManager dlManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
            Cursor c = dlManager.query(query);
            // An id that DownloadManager no longer knows gives an empty cursor; the code then
            // skips the status handling and leaves the stored id as it is.
            if(c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if(status == DownloadManager.STATUS_SUCCESSFUL) {
                    Log.d(TAG, TAG + ".update()");
                    fd_in = null;
                    try {
                        fd_in = dlManager.openDownloadedFile(id);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    // If the file cannot be opened, the id stays stored, so the next update()
                    // tries this download again.
                    if(fd_in != null) {
                        decompressZip(fd_in);
                        try {
                            fd_in.close();
                        } catch(IOException e) {}
                        stageGtfsDatabase();

                        dlManager.remove(id);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putLong("gtfs_updater_download_id", -1);
                        editor.commit();
                    }
                } else if(status == DownloadManager.STATUS_FAILED) {
                    // A failed download is removed and forgotten; the version check below can then
                    // enqueue a fresh one.
                    Log.d(TAG, TAG + ".update()");
                    dlManager.remove(id);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("gtfs_updater_download_id", -1);
                    editor.commit();
                } else {
                    // Any other status (pending, running, paused) means the download is still in
                    // progress, so the code only makes sure the receiver is listening.
                    Log.d(TAG, TAG + ".update()");
                    if(!downloading) {
                        Log.d(TAG, TAG + ".update()");
                        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        downloading = true;
                    }
                    c.close();
                    return this;
                }
            }
            c.close();
        }

        // Picks up a staged database that stageGtfsDatabase copied but did not get renamed.
        File update_db = context.getDatabasePath("gtfs_update.db");
        if(update_db.exists()) {
            // staged update - rename
            File out = context.getDatabasePath("GTFS.db");
            Log.d(TAG, TAG + ".update()");
            Log.d(TAG, "Renaming "+update_db.getAbsolutePath()+" to "+out.getAbsolutePath());
            update_db.renameTo(out);
        }

        // update() with no argument passes true, so by default every call can trigger a new
        // download.
        if(checkVersion) {
            new VersionCheck().execute(feedUrl);
        }
        return this;
    }

    /**
     * Background task whose result says whether the remote feed is newer than the local database;
     * onPostExecute then starts the download on the main thread.
     */
    private class VersionCheck extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(params[0] + "/feed_info.txt");
            double version = 0;
            InputStream is = null;
            try {
                HttpResponse httpResp = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResp.getEntity();
                if(httpEntity != null) {
                    is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while((line = reader.readLine()) != null) {
                        // Each line ends with a comma, so a header line and a value line become
                        // one comma-joined row with a trailing comma.
                        sb.append(line + ",");
                        Log.d(TAG, "Result: " + sb.toString());
                    }
                    String  result = sb.toString();
                    if(!result.equals("")){
                        // split on commas outside of quotes; first half are keys, second half values
                        String[]x=result.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)",-1);
                        int v,k;
                        // With the body "feed_version,feed_lang" / "2.1,en" the row
                        // "feed_version,feed_lang,2.1,en," splits, limit -1 keeping the trailing
                        // empty string, into 5 parts. length/2 = 2, so the values start at v=2,
                        // and the loop maps feed_version to 2.1 and feed_lang to en; the trailing
                        // empty part is ignored.
                        v=x.length/2;
                        k=0;
                        AgencyFeedObject obj = new AgencyFeedObject();
                        for(int i=1; i<=x.length/2; i++){
                            Log.d(TAG, "v = "+v+" k = "+k);
                            obj.feedInfo.put(x[k],x[v]);
                            k++;v++;
                        }
                        // The remote version is read from the object after init(); it stays 0 when
                        // the request fails with an IOException or the body is empty.
                        obj.init();
                        version = obj.getmDoubleAvailableVersion();
                    }
                }
            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                if(is != null) {
                    try {
                        is.close();
                    } catch(IOException e) {}
                }
            }

            GtfsDb db = new GtfsDb(context);
            double localVersion = db.getVersion();
            db.close();

            Log.d(TAG, TAG + ".VersionCheck");
            Log.d(TAG, "localVersion: " + localVersion + ", remoteVersion: " + version);

            // Strict comparison: an equal version gives false, and a remote version of 0 gives
            // false unless the local version is negative.
            return localVersion < version;
        }
        @Override
        protected void onPostExecute(Boolean update) {
            if(update) {
                Log.d(TAG, TAG);
                DownloadManager dlManager = (DownloadManager) context.getSystemService(
                        context.DOWNLOAD_SERVICE);
                // The persisted id lets update() resume handling the download after a restart, and
                // lets downloadReceiver tell this download apart from others.
                long id = dlManager.enqueue(new DownloadManager.Request(Uri.parse(feedUrl + "/sqlite.zip")));
                context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                downloading = true;
                SharedPreferences.Editor editor = context.getSharedPreferences("gtfs_updater_prefs", context.MODE_PRIVATE).edit();
                editor.putLong("gtfs_updater_download_id", id);
                editor.commit();
            }
        }
    }

    /**
     * Runs decompressZip and stageGtfsDatabase off the main thread for a download the receiver has
     * just seen complete, and then clears the stored download id.
     */
    private class ProcessGtfsZip extends AsyncTask<ParcelFileDescriptor, Void, Boolean> {
        @Override
        protected Boolean doInBackground(ParcelFileDescriptor... params) {
            Log.d(TAG, TAG);
            decompressZip(params[0]);
            try {
                params[0].close();
            } catch(IOException e) {}
            stageGtfsDatabase();

            SharedPreferences settings = context.getSharedPreferences("gtfs_updater_prefs", context.MODE_PRIVATE);
            long id = settings.getLong("gtfs_updater_download_id", -1);

            DownloadManager dlManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
            dlManager.remove(id);

            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("gtfs_updater_download_id", -1);
            editor.commit();
            // Returns true on every path, whatever decompressZip or stageGtfsDatabase reported, so
            // onPostExecute always logs and cleans up.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Opens a new GtfsDb only to log the version that is now installed, then removes
            // leftover update database files.
            if(result){
                Log.d(TAG, "onPostExecute: " + "DB version : " + new GtfsDb(context).getVersion());
                delDownloadedDbsFiles();
            }
        }
    }


    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for any download, so the handler looks up only the id
     * stored in preferences. A stored id of -1 matches nothing and the event is ignored.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Log.d(TAG, TAG + ".onReceive()");
            String action = intent.getAction();
            if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                DownloadManager.Query query = new DownloadManager.Query();
                SharedPreferences settings = context.getSharedPreferences("gtfs_updater_prefs", context.MODE_PRIVATE);
                long id = settings.getLong("gtfs_updater_download_id", -1);
                query.setFilterById(id);
                DownloadManager dlManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                Cursor c2 = dlManager.query(query);
                if(c2.moveToFirst()) {
                    int status = c2.getInt(c2.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if(status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Unregistered before processing so that a later completion broadcast does
                        // not start a second ProcessGtfsZip; update() may register it again.
                        context.unregisterReceiver(downloadReceiver);
                        downloading = false;
                        ParcelFileDescriptor fd_in = null;
                        try {
                            fd_in = dlManager.openDownloadedFile(id);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        if(fd_in != null) {
                            Log.d(TAG, TAG + ".receiver");
                            Log.d(TAG, "donwloaded size: " + fd_in.getStatSize());
                            // The descriptor is handed to the task, which closes it after
                            // extraction.
                            new ProcessGtfsZip().execute(fd_in);
                        }
                    } else if(status == DownloadManager.STATUS_FAILED) {
                        // On failure the listener stops and the stored id is reset, so the next
                        // VersionCheck can enqueue a new download. For other statuses the receiver
                        // stays registered.
                        context.unregisterReceiver(downloadReceiver);
                        downloading = false;
                        dlManager.remove(id);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putLong("gtfs_updater_download_id", -1);
                        editor.commit();
                        Log.d(TAG, TAG + ".receiver");
                        c2.close();
                        return;
                    }
                }
                c2.close();
            }
        }
    };
}
