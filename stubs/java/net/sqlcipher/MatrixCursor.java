// Stand-in for SQLCipher for Android (net.sqlcipher): see Cursor.java.
package net.sqlcipher;

public class MatrixCursor extends android.database.MatrixCursor implements Cursor {

    public MatrixCursor(String[] columnNames) {
        super(columnNames);
    }
}
