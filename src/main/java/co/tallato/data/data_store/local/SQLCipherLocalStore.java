/*
 * Shares one database handle between subclass queries. open() calls onOpenRequested only when no
 * handle exists or the last one was closed, so repeated opens do not reopen. close() leaves the
 * field set, and a later open() sees it closed and reopens it.
 */
package co.tallato.data.data_store.local;

import android.content.Context;
import net.sqlcipher.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * A local store over one database: subclasses open it in onOpenRequested; the mappers read
 * cursors and close them.
 */
public abstract class SQLCipherLocalStore implements LocalEntityStore {

    protected SQLiteDatabase database;
    protected Context context;

    public SQLCipherLocalStore(Context context) {
        this.context = context;
    }

    public void open() {
        if (database == null || !database.isOpen()) {
            onOpenRequested();
        }
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    protected abstract void onOpenRequested();

    protected abstract void deleteAll();

    /**
     * Both mappers close the cursor in finally, so it is released even if the mapper throws. An
     * empty cursor gives an empty list here and null from mapToOne.
     */
    protected <T> List<T> mapToList(Cursor cursor, Func1<Cursor, T> mapper) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.call(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    protected <T> T mapToOne(Cursor cursor, Func1<Cursor, T> mapper) {
        try {
            return cursor.moveToFirst() ? mapper.call(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
