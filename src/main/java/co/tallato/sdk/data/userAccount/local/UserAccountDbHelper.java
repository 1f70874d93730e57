/*
 * Creates user_account.db at schema version 1. UserAccountDaoImpl only addresses the row with id
 * 1.
 */
package co.tallato.sdk.data.userAccount.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's account database: one row holding the OAuth token and the last access time.
 */
public class UserAccountDbHelper extends SQLiteOpenHelper {

    static final String TABLE = "UserAccount";
    static final String ID = "id";
    static final String AUTH_TOKEN = "auth_token";
    static final String LAST_ACCESS_TIME = "last_access_time";

    public UserAccountDbHelper(Context context) {
        super(context, "user_account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // last_access_time is TEXT, so the millisecond time arrives as the string
        // UserAccountLocalEntityStoreImpl writes. Declaring id as INTEGER PRIMARY KEY lets the DAO
        // insert and find the row as id = 1.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY, " + AUTH_TOKEN + " TEXT, "
                + LAST_ACCESS_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
