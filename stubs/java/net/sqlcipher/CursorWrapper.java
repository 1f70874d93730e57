// Stand-in for SQLCipher for Android (net.sqlcipher): see Cursor.java.
package net.sqlcipher;

/**
 * An Android cursor seen as a SQLCipher cursor.
 */
public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
