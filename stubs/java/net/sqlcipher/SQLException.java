// Stand-in for SQLCipher for Android (net.sqlcipher): see Cursor.java.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
