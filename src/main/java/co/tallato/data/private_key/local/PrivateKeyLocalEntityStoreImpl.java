/*
 * Caches private keys in an SQLCipher database table named CachedPrivateKey, with one column per
 * PrivateKey field. onOpenRequested assigns the database field by opening it with the current auth
 * token as the password, and each query or write calls open() before using that field. Reads
 * select the projection and map each row to a PrivateKey. Saves replace the whole table.
 */
package co.tallato.data.private_key.local;

import android.app.Application;
import android.content.ContentValues;
import android.text.TextUtils;

import co.tallato.data.data_store.local.SQLCipherLocalStore;
import co.tallato.domain.model.private_key.PrivateKey;
import co.tallato.sdk.TallatoSDK;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.sqlcipher.Cursor;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class PrivateKeyLocalEntityStoreImpl extends SQLCipherLocalStore implements PrivateKeyLocalEntityStore {

    private final PrivateKeyDbHelper dbHelper;

    /**
     * These are the columns that getPrivateKeys selects. The mapper looks each column up by name,
     * so every name the mapper reads must appear here, or getColumnIndex returns -1.
     */
    private final String[] projection = {
            "id",
            "valid_from",
            "valid_to",
            "encrypted_private_key",
            "iv"
    };

    private Func1<Cursor, PrivateKey> privateKeyMapperFunction;

    @Inject
    PrivateKeyLocalEntityStoreImpl(Application application, PrivateKeyDbHelper dbHelper) {
        super(application.getApplicationContext());
        this.dbHelper = dbHelper;

        this.privateKeyMapperFunction = this::mapCursorToPrivateKey;
    }

    private PrivateKey mapCursorToPrivateKey(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String validFrom = cursor.getString(cursor.getColumnIndex("valid_from"));
        String validTo = cursor.getString(cursor.getColumnIndex("valid_to"));
        String encryptedPrivateKey = cursor.getString(cursor.getColumnIndex("encrypted_private_key"));
        String iv = cursor.getString(cursor.getColumnIndex("iv"));

        return new PrivateKey(id, validFrom, validTo, encryptedPrivateKey, iv);
    }

    @Override
    protected void onOpenRequested() {
        database = dbHelper.getWritableDatabase(TallatoSDK.SDKUtility.getAuthToken());
    }

    @Override
    protected void deleteAll() {
        // Clears the cache by deleting the database file itself rather than its rows. It opens the
        // database only to learn its path, then closes it before deleting the file. Any exception
        // is printed and swallowed.
        try {
            open();
            String path = database.getPath();
            File file = new File(path);
            database.close();
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<List<PrivateKey>> getPrivateKeys() {
        // Joined with commas, the projection yields: SELECT
        // id,valid_from,valid_to,encrypted_private_key,iv FROM CachedPrivateKey.
        final String QUERY = String.format(
                "SELECT %s FROM %s", TextUtils.join(",", projection), "CachedPrivateKey"
        );

        // fromCallable delays open() and the query until a subscriber arrives, and each
        // subscription runs the query again.
        return Observable.fromCallable(() -> {
            open();
            Cursor cursor = database.rawQuery(QUERY, null);
            return mapToList(cursor, privateKeyMapperFunction);
        });

    }

    @Override
    public Observable<List<PrivateKey>> savePrivateKeys(List<PrivateKey> privateKeys) {
        // The delete and the inserts run when savePrivateKeys is called, before anything
        // subscribes. The returned Observable only emits the list it was given. An empty list
        // leaves the table empty.
        open();

        database.delete("CachedPrivateKey", null, null);
        for (PrivateKey privateKey: privateKeys) {
            ContentValues values = new ContentValues();
            values.put("id", privateKey.getId());
            values.put("valid_from", privateKey.getValidFrom());
            values.put("valid_to", privateKey.getValidTo());
            values.put("encrypted_private_key", privateKey.getEncryptedPrivateKey());
            values.put("iv", privateKey.getIv());
            database.insert("CachedPrivateKey", null, values);
        }

        return Observable.just(privateKeys);
    }
}
