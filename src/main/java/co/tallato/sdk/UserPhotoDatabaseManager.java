/*
 * Caches the signed-in user's photo in a second SQLCipher database, keyed by the same stored auth
 * token as the user-info cache. getInstance builds the singleton and refreshes that token on each
 * call, and getSafeDb opens the file with it, rebuilding the file if it cannot be opened. Reads
 * and writes are skipped while TallatoSDK reports no login, and getUserPhotoFromDB returns the
 * first cached row.
 */
package co.tallato.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import co.tallato.domain.model.userphoto.UserPhoto;
import co.tallato.sdk.data.identifiers.IdentifiersRepositoryImpl;
import co.tallato.sdk.data.identifiers.local.IdentifiersDaoImpl;
import co.tallato.sdk.data.identifiers.local.IdentifiersDbHelper;
import co.tallato.sdk.data.identifiers.local.IdentifiersLocalEntityStoreImpl;
import co.tallato.sdk.data.userAccount.UserAccountRepositoryImpl;
import co.tallato.sdk.data.userAccount.local.UserAccountDaoImpl;
import co.tallato.sdk.data.userAccount.local.UserAccountDbHelper;
import co.tallato.sdk.data.userAccount.local.UserAccountLocalEntityStoreImpl;

import java.util.ArrayList;

import net.sqlcipher.MatrixCursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import timber.log.Timber;

public class UserPhotoDatabaseManager extends SQLiteOpenHelper {

    private static final String TAG = UserPhotoDatabaseManager.class.getSimpleName();
    private static final String DATABASE_NAME = ".h";
    private static final int DATABASE_VERSION = TallatoSDK.getDbVersion();

    private static final String USER_PHOTO_TABLE = "CachedUserPhoto";

    private static final String PHOTO_UUID = "uuid";
    private static final String PHOTO_BASE64 = "data";
    private static final String PHOTO_TIME_CREATED = "time_created";
    private static final String PHOTO_STATUS = "status";
    private static final String PHOTO_REVIEWER = "reviewer";
    private static final String PHOTO_TIME_REVIEWED = "time_reviewed";

    /**
     * The UNIQUE clause attaches ON CONFLICT REPLACE to uuid, the column the insert below keys on.
     */
    private static final String CREATE_CACHED_USER_INFO_TABLE =
            "create table if not exists "
                    + USER_PHOTO_TABLE
                    + " ("
                    + PHOTO_UUID + " TEXT PRIMARY KEY NOT NULL,"
                    + PHOTO_BASE64 + " TEXT,"
                    + PHOTO_TIME_CREATED + " TEXT,"
                    + PHOTO_STATUS + " TEXT,"
                    + PHOTO_REVIEWER + " TEXT,"
                    + PHOTO_TIME_REVIEWED + " TEXT,"
                    + "UNIQUE (" + PHOTO_UUID + ") ON CONFLICT REPLACE"
                    + ");";


    private static UserPhotoDatabaseManager INSTANCE;
    private Context context;
    /**
     * Static passphrase shared by all callers; deleteDb also treats a null value as a reason to
     * leave the file in place.
     */
    private static String oauth_token;

    private UserPhotoDatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Gets the instance of the database manager instance (Singleton Pattern)
     *
     * @param ctx application context to load secure storage
     * @return the instance of the class
     */
    public static synchronized UserPhotoDatabaseManager getInstance(Context ctx) {
        if (INSTANCE == null) {
            SQLiteDatabase.loadLibs(ctx);
            INSTANCE = new UserPhotoDatabaseManager(ctx);
        }
        //IdentifiersFactory
        IdentifiersRepositoryImpl identifiersRepository = new IdentifiersRepositoryImpl(
                new IdentifiersLocalEntityStoreImpl(
                        new IdentifiersDaoImpl(
                                new IdentifiersDbHelper(
                                        ctx.getApplicationContext()
                                ),
                                ctx.getApplicationContext()
                        ),
                        ctx.getApplicationContext()
                )
        );
        //UserAccountFactory
        UserAccountRepositoryImpl userAccountRepository =
                new UserAccountRepositoryImpl(
                        new UserAccountLocalEntityStoreImpl(
                                new UserAccountDaoImpl(
                                        new UserAccountDbHelper(
                                                ctx.getApplicationContext()
                                        ),
                                        ctx.getApplicationContext(),
                                        identifiersRepository
                                ),
                                ctx.getApplicationContext()
                        )
                );
        // Re-read on every call, so the passphrase used by the next getSafeDb follows the current
        // login state.
        oauth_token = userAccountRepository.getAuthToken();

        return INSTANCE;
    }

    private SQLiteDatabase getSafeDb(boolean writable) {
        if (INSTANCE == null) {
            INSTANCE = getInstance(context);
        }

        SQLiteDatabase database;
        try {
            database = writable ? INSTANCE.getWritableDatabase(oauth_token) : INSTANCE.getReadableDatabase(oauth_token);
        } catch (SQLiteException exception) {
            context.getDatabasePath(DATABASE_NAME).delete();
            INSTANCE = null;
            INSTANCE = UserPhotoDatabaseManager.getInstance(context);
            database = writable ? INSTANCE.getWritableDatabase(oauth_token) : INSTANCE.getReadableDatabase(oauth_token);
        }
        return database;
    }

    private boolean insertOrUpdateRowInCachedUserPhotoTable(UserPhoto userPhoto) {
        if(!TallatoSDK.isLoggedIn()) {
            // Logged-out calls return before any database is opened.
            return false; // nothing is cached while logged out
        }
        SQLiteDatabase db = getSafeDb(true);
        ContentValues values = new ContentValues();
        values.put(PHOTO_UUID, userPhoto.getUuid());
        values.put(PHOTO_BASE64, userPhoto.getData());
        values.put(PHOTO_TIME_CREATED, userPhoto.getTimeCreated());
        values.put(PHOTO_STATUS, userPhoto.getStatus());
        // The reviewer is stored as the four-character text null, not SQL NULL, and
        // getUserPhotoFromDB never reads it back.
        values.put(PHOTO_REVIEWER, "null");
        values.put(PHOTO_TIME_REVIEWED, userPhoto.getTimeReviewed());

        long didInsert = db.insert(USER_PHOTO_TABLE, null, values);
        db.close();

        return (didInsert != -1);
    }

    protected void deleteAllRowFromCachedUserPhotoTable() {
        // Opens the writable handle directly instead of through getSafeDb, so a passphrase or file
        // error propagates instead of triggering the rebuild.
        SQLiteDatabase db = INSTANCE.getWritableDatabase(oauth_token);
        db.delete(USER_PHOTO_TABLE, null, null);
        db.close();
    }

    protected void deleteDb() {
        try {
            // With no token loaded the file is left in place and the singleton stays as it is.
            if (oauth_token == null) {
                return;
            }
            context.getDatabasePath(DATABASE_NAME).delete();
            if (INSTANCE != null) {
                INSTANCE = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NEVER USE THIS
     */
    public ArrayList<Cursor> getData(String Query) throws SQLException {
        // Same two-cursor contract as the user-info helper: index 0 holds a non-empty result
        // positioned on its first row, and index 1 holds Success or the error text.
        SQLiteDatabase sqlDB = getSafeDb(true);
        String[] columns = new String[]{"mesage"};
        //an array list of cursor to save two cursors one has results
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);

        try {
            String maxQuery = Query;
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(maxQuery, null);

            //add value to cursor2
            Cursor2.addRow(new Object[]{"Success"});

            alc.set(1, Cursor2);
            if (null != c && c.getCount() > 0) {

                alc.set(0, c);
                c.moveToFirst();

                return alc;
            }
            if (null != c) {
                c.close();
            }
            return alc;
        } catch (SQLException sqlEx) {
            Timber.tag("printing exception").d(sqlEx.getMessage());
            //if any exceptions found then value add to cursor2
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {
            Timber.tag("printing exception").d(ex.getMessage());

            //if any exceptions found then value add to cursor2
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;

        } finally {
            // The finally block closes the database on every path, including after a result cursor
            // has been placed in the list.
            sqlDB.close();
        }

    }

    /**
     * Returns null when logged out or when the table is empty; otherwise builds a UserPhoto from
     * the first row with a null reviewer.
     */
    protected UserPhoto getUserPhotoFromDB() {
        if(!TallatoSDK.isLoggedIn()) {
            return null;
        }
        SQLiteDatabase sqlDB = getSafeDb(false);
        String[] columns = new String[]{PHOTO_UUID, PHOTO_BASE64, PHOTO_TIME_CREATED, PHOTO_STATUS, PHOTO_REVIEWER, PHOTO_TIME_REVIEWED};
        Cursor c = sqlDB.query(USER_PHOTO_TABLE, columns, null, new String[0], null, null, null);
        UserPhoto user = null;
        if (c.moveToFirst()) {
            String userUuid = c.getString(c.getColumnIndex(PHOTO_UUID));
            String userData = c.getString(c.getColumnIndex(PHOTO_BASE64));
            String userTimeCreated = c.getString(c.getColumnIndex(PHOTO_TIME_CREATED));
            String userStatus = c.getString(c.getColumnIndex(PHOTO_STATUS));
            String userTimeReviewed = c.getString(c.getColumnIndex(PHOTO_TIME_REVIEWED));

            user = new UserPhoto(userUuid, userData, userTimeCreated, userStatus, null, userTimeReviewed);
        }
        c.close();
        sqlDB.close();
        return user;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_CACHED_USER_INFO_TABLE);
    }

    /**
     * Version bumps leave this schema unchanged; the table is created only by onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    protected boolean save(UserPhoto userPhoto) {
        return insertOrUpdateRowInCachedUserPhotoTable(userPhoto);
    }
}
