/*
 * Reads or writes one column at a time of the account row whose id is 1.
 */
package co.tallato.sdk.data.userAccount.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import co.tallato.sdk.data.identifiers.IdentifiersRepositoryImpl;

/**
 * Reads and writes the single account row.
 */
public class UserAccountDaoImpl {

    private final UserAccountDbHelper dbHelper;

    public UserAccountDaoImpl(UserAccountDbHelper dbHelper, Context context, IdentifiersRepositoryImpl identifiersRepository) {
        this.dbHelper = dbHelper;
    }

    /**
     * Returns null both when the row doesn't exist yet and when the column holds NULL. Callers
     * such as TallatoSDK.isLoggedIn therefore see a fresh install and a signed-out account the
     * same way.
     */
    String getString(String column) {
        try (Cursor c = dbHelper.getReadableDatabase().query(UserAccountDbHelper.TABLE, new String[]{column},
                UserAccountDbHelper.ID + " = 1", null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    void put(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // The method tries an update first and inserts the row with id 1 only when the update
        // touched nothing, so this method never adds a second row. For example, the first
        // saveAuthToken inserts id 1 with the token, and a later saveLastAccessTime only updates
        // its own column.
        if (dbHelper.getWritableDatabase().update(UserAccountDbHelper.TABLE, values, UserAccountDbHelper.ID + " = 1", null) == 0) {
            values.put(UserAccountDbHelper.ID, 1);
            dbHelper.getWritableDatabase().insert(UserAccountDbHelper.TABLE, null, values);
        }
    }
}
