/*
 * Reads and writes single name-value rows of the identifiers table through IdentifiersDbHelper.
 */
package co.tallato.sdk.data.identifiers.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IdentifiersDaoImpl {

    private final IdentifiersDbHelper dbHelper;

    public IdentifiersDaoImpl(IdentifiersDbHelper dbHelper, Context context) {
        this.dbHelper = dbHelper;
    }

    public String getAttribute(String name) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The name is bound as a query argument, and try-with-resources closes the cursor. When no
        // row exists the method returns null, which TallatoSDK.initialize reads as the device id
        // not yet being created.
        try (Cursor c = db.query(IdentifiersDbHelper.TABLE, new String[]{IdentifiersDbHelper.VALUE},
                IdentifiersDbHelper.NAME + " = ?", new String[]{name}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void saveAttribute(String name, String value) {
        ContentValues values = new ContentValues();
        values.put(IdentifiersDbHelper.NAME, name);
        values.put(IdentifiersDbHelper.VALUE, value);
        // CONFLICT_REPLACE on the primary-key name turns a save of an existing name into an
        // overwrite, so each name keeps one row. For example, saving "aii" twice leaves only the
        // second value.
        dbHelper.getWritableDatabase().insertWithOnConflict(IdentifiersDbHelper.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
