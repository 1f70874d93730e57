package co.tallato.gtfs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * Read-only view of the installed GTFS.db for the updater: the version of the feed it holds.
 */
public class GtfsDb {

    private SQLiteDatabase db;

    public GtfsDb(Context context) {
        File file = context.getDatabasePath("GTFS.db");
        if (file.exists()) {
            try {
                db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException e) {
                db = null;
            }
        }
    }

    /**
     * The feed_version of the installed feed, or 0 when there is no feed or no numeric version.
     */
    public double getVersion() {
        if (db == null) return 0;
        try (Cursor c = db.rawQuery("SELECT feed_version FROM feed_info LIMIT 1", null)) {
            if (c.moveToFirst() && !c.isNull(0)) return Double.parseDouble(c.getString(0));
        } catch (SQLiteException | NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    public void close() {
        if (db != null) db.close();
    }
}
