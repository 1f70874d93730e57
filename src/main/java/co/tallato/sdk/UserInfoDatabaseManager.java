/*
 * Keeps a one-row, SQLCipher-encrypted cache of the signed-in user's profile, using the stored
 * auth token as the database passphrase. getInstance lazily builds the shared singleton and
 * refreshes the static token on every call; the other methods then open the database through
 * getSafeDb with that token. If opening fails, getSafeDb deletes the file, rebuilds it and logs
 * the user out. saveUser clears the table before inserting, so at most one user row exists, and
 * getUserFromDB reads it back.
 */
package co.tallato.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import co.tallato.sdk.Api.JsonResponse;
import co.tallato.sdk.data.identifiers.IdentifiersRepositoryImpl;
import co.tallato.sdk.data.identifiers.local.IdentifiersDaoImpl;
import co.tallato.sdk.data.identifiers.local.IdentifiersDbHelper;
import co.tallato.sdk.data.identifiers.local.IdentifiersLocalEntityStoreImpl;
import co.tallato.sdk.data.userAccount.UserAccountRepositoryImpl;
import co.tallato.sdk.data.userAccount.local.UserAccountDaoImpl;
import co.tallato.sdk.data.userAccount.local.UserAccountDbHelper;
import co.tallato.sdk.data.userAccount.local.UserAccountLocalEntityStoreImpl;
import co.tallato.sdk.model.common.User;
import co.tallato.sdk.model.user.DeviceAppInstallation;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.sqlcipher.MatrixCursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Helper class for caching user info.
 */
public final class UserInfoDatabaseManager extends SQLiteOpenHelper {

    private static final String TAG = UserInfoDatabaseManager.class.getSimpleName();
    private static final String DATABASE_NAME = ".g";
    /**
     * The schema version comes from the SDK, so onUpgrade runs whenever the SDK reports a higher
     * number than the one stored in the file.
     */
    private static final int DATABASE_VERSION = TallatoSDK.getDbVersion();

    private static final String CACHED_USER_INFO_TABLE = "CachedUserInfo";
    private static final String USER_UUID = "uuid";
    private static final String USER_USERNAME = "username";
    private static final String USER_EMAIL = "email";
    private static final String USER_FULL_NAME = "full_name";
    private static final String USER_LAST_LOGIN_TIME = "last_login_time";
    private static final String USER_MOBILE = "mobile";
    private static final String USER_TOTAL_LOGINS = "total_logins";
    private static final String USER_TIMEZONE = "timezone";
    private static final String USER_URL = "url";
    private static final String USER_CLASS_TYPE = "class_type";
    private static final String USER_STATUS = "status";
    private static final String USER_TYPE = "type";
    private static final String USER_TIME_CREATED = "time_created";
    private static final String USER_TIME_MODIFIED = "time_modified";
    private static final String USER_FIRST_NAME = "first_name";
    private static final String USER_LAST_NAME = "last_name";
    private static final String USER_MFA_ENROLLMENT_STATUS = "mfa_enrollment_status";
    private static final String USER_ELERTS_TOKEN = "elerts_token";


    /**
     * The base schema lacks the four later columns; onCreate and onUpgrade add them with the ALTER
     * statements below so new and upgraded files end up with the same columns.
     */
    private static final String CREATE_CACHED_USER_INFO_TABLE =
            "create table if not exists " +  CACHED_USER_INFO_TABLE + " ("
                    + USER_UUID + " TEXT PRIMARY KEY NOT NULL,"
                    + USER_USERNAME + " TEXT,"
                    + USER_EMAIL + " TEXT,"
                    + USER_FULL_NAME + " TEXT,"
                    + USER_LAST_LOGIN_TIME + " TEXT,"
                    + USER_MOBILE + " TEXT,"
                    + USER_TOTAL_LOGINS + " INTEGER,"
                    + USER_TIMEZONE + " TEXT,"
                    + USER_URL + " TEXT,"
                    + USER_CLASS_TYPE + " TEXT,"
                    + USER_STATUS + " TEXT,"
                    + USER_TYPE + " TEXT,"
                    + USER_TIME_CREATED + " TEXT,"
                    + USER_TIME_MODIFIED + " TEXT"
                    + ");";

    private static final String ADD_FIRST_NAME = "ALTER TABLE " + CACHED_USER_INFO_TABLE + " ADD " + USER_FIRST_NAME + " TEXT;";
    private static final String ADD_LAST_NAME = "ALTER TABLE " + CACHED_USER_INFO_TABLE + " ADD " + USER_LAST_NAME + " TEXT;";
     private static final String ADD_MFA_ENROLLMENT_STATUS = "ALTER TABLE " + CACHED_USER_INFO_TABLE + " ADD " + USER_MFA_ENROLLMENT_STATUS + " INTEGER;";
    private static final String ADD_ELERTS_TOKEN = "ALTER TABLE " + CACHED_USER_INFO_TABLE + " ADD " + USER_ELERTS_TOKEN + " TEXT;";

    private Context context;
    /**
     * Shared by every caller and used as the SQLCipher passphrase; it is refreshed on each
     * getInstance call, so the token current at that moment is the one that opens the file.
     */
    private static String oauth_token;
    private static UserInfoDatabaseManager INSTANCE;

    private UserInfoDatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Gets the instance of the database manager instance (Singleton Pattern)
     *
     * @param ctx application context to load secure storage
     * @return the instance of the class
     */
    public static synchronized UserInfoDatabaseManager getInstance(Context ctx) {
        // The native SQLCipher libraries must be loaded before the first helper is built and
        // opened, so loadLibs runs only on that first creation.
        if (INSTANCE == null) {
            SQLiteDatabase.loadLibs(ctx);
            INSTANCE = new UserInfoDatabaseManager(ctx);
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
       // Repositories are rebuilt and the token re-read on every call, even when the singleton
       // already exists, so a token change after login or logout takes effect on the next
       // getInstance.
       oauth_token = userAccountRepository.getAuthToken();

        return INSTANCE;
    }

    /**
     * Opens the database with the current token; the writable flag chooses between the writable
     * and the readable handle.
     */
    private SQLiteDatabase getSafeDb(boolean writable) {
        if (INSTANCE == null) {
            INSTANCE = getInstance(context);
        }

        SQLiteDatabase database;
        try {
            // SQLCipher raises SQLiteException when the passphrase does not match the file or the
            // file cannot be read.
            database = writable ? INSTANCE.getWritableDatabase(oauth_token) : INSTANCE.getReadableDatabase(oauth_token);
        } catch (SQLiteException exception) {
            // Recovery discards the cached data: the file is deleted, the singleton rebuilt, and
            // the retry creates a new empty file through onCreate. The retry sits outside the try,
            // so a second failure propagates to the caller.
            context.getDatabasePath(DATABASE_NAME).delete();
            INSTANCE = null;
            INSTANCE = UserInfoDatabaseManager.getInstance(context);
            database = writable ? INSTANCE.getWritableDatabase(oauth_token) : INSTANCE.getReadableDatabase(oauth_token);
            // Logging out after a rebuild ties the session to the cache, because the user row is
            // gone once the file has been replaced.
            TallatoSDK.logout(context);
        }
        return database;
    }

    /**
     * Maps every User field to its column, including the four added by ALTER, and stores them with
     * a plain insert.
     */
    private boolean insertOrUpdateRowInCachedUserInfoTable(User userInfo) {
        SQLiteDatabase db = INSTANCE.getSafeDb(true);
        ContentValues values = new ContentValues();
        values.put(USER_UUID, userInfo.getUuid());
        values.put(USER_USERNAME, userInfo.getUsername());
        values.put(USER_EMAIL, userInfo.getEmail());
        values.put(USER_FULL_NAME, userInfo.getFullName());
        values.put(USER_LAST_LOGIN_TIME, userInfo.getLastLoginTime());
        values.put(USER_MOBILE, userInfo.getMobile());
        values.put(USER_TOTAL_LOGINS, userInfo.getTotalLogins());
        values.put(USER_TIMEZONE, userInfo.getTimezone());
        values.put(USER_URL, userInfo.getUrl());
        values.put(USER_CLASS_TYPE, userInfo.getClassType());
        values.put(USER_STATUS, userInfo.getStatus());
        values.put(USER_TYPE, userInfo.getType());
        values.put(USER_TIME_CREATED, userInfo.getTimeCreated());
        values.put(USER_TIME_MODIFIED, userInfo.getTimeModified());
        values.put(USER_FIRST_NAME, userInfo.getFirstName());
        values.put(USER_LAST_NAME, userInfo.getLastName());
        values.put(USER_MFA_ENROLLMENT_STATUS, userInfo.getMfaEnrollmentStatus());
        values.put(USER_ELERTS_TOKEN, userInfo.getElertsToken());

        // Insert does not overwrite: a row with an existing uuid violates the primary key and
        // makes insert return -1, so this returns false. saveUser avoids that by emptying the
        // table first.
        long didInsert = db.insert(CACHED_USER_INFO_TABLE, null, values);
        db.close();

        return (didInsert != -1);
    }



    /**
     * On any failure the whole file is deleted and rebuilt, and the final getSafeDb call makes
     * onCreate recreate the empty table right away.
     */
    protected void deleteAllRowFromCachedUserInfoTable(Context ctx) {
        try {
            SQLiteDatabase db = INSTANCE.getSafeDb(true);
            db.delete(CACHED_USER_INFO_TABLE, null, null);
            db.close();
        } catch (Exception e){
            ctx.getDatabasePath(DATABASE_NAME).delete();
            INSTANCE = null;
            INSTANCE = UserInfoDatabaseManager.getInstance(ctx);
            INSTANCE.getSafeDb(true);
        }


    }

    /**
     * Reads the device_app_installation object from the response data and hands its uuid to the
     * SDK. When the object is missing a JSONException is printed and nothing is saved.
     */
    void setDeviceAppInstallationUuid(JsonResponse response) {
        Gson gson = new Gson();
        DeviceAppInstallation deviceAppInstallation = null;
        try {
            deviceAppInstallation = gson.fromJson(response.getData().getJSONObject("device_app_installation").toString(),
                    DeviceAppInstallation.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(deviceAppInstallation != null)
            TallatoSDK.saveAppInstallationId(deviceAppInstallation.getUuid());
    }

    /**
     * Only removes the file and drops the singleton; the next getInstance builds a new helper,
     * which creates a fresh file on first open.
     */
    protected void deleteDb() {
        try {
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
        // Returns two cursors: index 0 holds the query result and index 1 a one-column message
        // cursor that says Success or carries the exception text.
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
            // Only a result with at least one row is returned, positioned on its first row; an
            // empty result is closed and index 0 stays null.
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
            // Errors are logged and returned in the message cursor instead of thrown, so the
            // caller reads failures from index 1.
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
        }

    }

    /**
     * Reads only the first row, which is the single user saveUser leaves in the table; returns
     * null when the table is empty.
     */
    public User getUserFromDB() {
        SQLiteDatabase sqlDB = INSTANCE.getSafeDb(false);
        String[] columns = new String[]{USER_UUID, USER_USERNAME, USER_EMAIL, USER_FULL_NAME, USER_LAST_LOGIN_TIME, USER_MOBILE, USER_TOTAL_LOGINS,
                USER_TIMEZONE, USER_URL, USER_CLASS_TYPE, USER_STATUS, USER_TYPE, USER_TIME_CREATED, USER_TIME_MODIFIED,
                USER_FIRST_NAME, USER_LAST_NAME, USER_MFA_ENROLLMENT_STATUS, USER_ELERTS_TOKEN};
        Cursor c = sqlDB.query(CACHED_USER_INFO_TABLE, columns, null, new String[0], null, null, null);
        User user = null;
        if (c.moveToFirst()) {
            String userUuid = c.getString(c.getColumnIndex(USER_UUID));
            String userUsername = c.getString(c.getColumnIndex(USER_USERNAME));
            String userEmail = c.getString(c.getColumnIndex(USER_EMAIL));
            String userFullName = c.getString(c.getColumnIndex(USER_FULL_NAME));
            String userLoginTime = c.getString(c.getColumnIndex(USER_LAST_LOGIN_TIME));
            String userMobile = c.getString(c.getColumnIndex(USER_MOBILE));
            int userTotalLogins = c.getInt(c.getColumnIndex(USER_TOTAL_LOGINS));
            String userTimeZone = c.getString(c.getColumnIndex(USER_TIMEZONE));
            String userUrl = c.getString(c.getColumnIndex(USER_URL));
            String userClassType = c.getString(c.getColumnIndex(USER_CLASS_TYPE));
            String userStatus = c.getString(c.getColumnIndex(USER_STATUS));
            String userType = c.getString(c.getColumnIndex(USER_TYPE));
            String userTimeCreated = c.getString(c.getColumnIndex(USER_TIME_CREATED));
            String userTimeModified = c.getString(c.getColumnIndex(USER_TIME_MODIFIED));
            String userFirstName = c.getString(c.getColumnIndex(USER_FIRST_NAME));
            String userLastName = c.getString(c.getColumnIndex(USER_LAST_NAME));
            int userMfaEnrollmentStatus = c.getInt(c.getColumnIndex(USER_MFA_ENROLLMENT_STATUS));
            String userElertsToken = c.getString(c.getColumnIndex(USER_ELERTS_TOKEN));

            // Fields with no column here are passed as null or false, so a cached User never
            // carries them.
            user = new User(userUuid, userUsername, userEmail, userFullName, userLoginTime, userMobile, userTotalLogins,
                    userTimeZone, userUrl, userClassType, userStatus, userType, userTimeCreated,
                    userTimeModified, userFirstName, userLastName, null, false, userElertsToken, userMfaEnrollmentStatus , null,null);
        }

        c.close();
        sqlDB.close();

        return user;
    }

    /**
     * A fresh file gets the base table and then each added column, in the same order that
     * onUpgrade applies them.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_CACHED_USER_INFO_TABLE);
        database.execSQL(ADD_FIRST_NAME);
        database.execSQL(ADD_LAST_NAME);
        database.execSQL(ADD_MFA_ENROLLMENT_STATUS);
        database.execSQL(ADD_ELERTS_TOKEN);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Timber.tag(TAG).d("onUpgrade method is starting to upgrade v" + oldVersion + " to v" + newVersion);
        // Each step is keyed to the stored version and wrapped on its own, so a column that
        // already exists only prints an error and the later steps still run. For example,
        // oldVersion 320 skips the name columns and adds mfa_enrollment_status and elerts_token,
        // while 328 adds only elerts_token.
        if (oldVersion < 313) {
            try {
                database.execSQL(ADD_FIRST_NAME);
                database.execSQL(ADD_LAST_NAME);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(oldVersion < 328) {
            try {
                database.execSQL(ADD_MFA_ENROLLMENT_STATUS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(oldVersion < 329) {
            try {
                database.execSQL(ADD_ELERTS_TOKEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean save(User user) {
        return INSTANCE.insertOrUpdateRowInCachedUserInfoTable(user);
    }

    /**
     * Deleting before saving keeps the table at one row and lets the plain insert succeed for a
     * user whose uuid is already cached.
     */
    public void saveUser(User user,Context context) {
            INSTANCE.deleteAllRowFromCachedUserInfoTable(context);
            INSTANCE.save(user);

    }


}
