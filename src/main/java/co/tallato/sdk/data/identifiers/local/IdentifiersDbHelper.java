/*
 * Creates identifiers.db at schema version 1, with one table keyed by the identifier's name.
 */
package co.tallato.sdk.data.identifiers.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's identifiers database: one row per named identifier.
 */
public class IdentifiersDbHelper extends SQLiteOpenHelper {

    static final String TABLE = "Identifiers";
    static final String NAME = "name";
    static final String VALUE = "value";

    public IdentifiersDbHelper(Context context) {
        super(context, "identifiers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making NAME the primary key is what lets the replace-on-conflict insert in
        // IdentifiersDaoImpl overwrite a name instead of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + NAME + " TEXT PRIMARY KEY NOT NULL, " + VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
