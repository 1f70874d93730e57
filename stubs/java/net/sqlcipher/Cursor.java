// Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot run here: the
// calls are handed on to android.database.sqlite, and the passphrase is not used.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
