/*
 * Creates the schema of the fare-medium cache: six tables, each keyed by a uuid-named TEXT column,
 * with flags, states and most balances as INTEGER and the other fields as TEXT. The two column
 * arrays list the columns of CachedFareMedium and CachedStoredValue in table order.
 */
package co.tallato.data.fare_medium.local

import android.content.Context
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

/**
 * The encrypted fare-medium cache ".i"; the passphrase is the caller's auth token.
 */
class FareMediumDbHelper(context: Context) : SQLiteOpenHelper(context, ".i", null, 1) {

    /**
     * The 17 columns of CachedFareMedium, in the order of its CREATE statement. A cursor built
     * with this projection has the uuid at index 0 and transfer_time at index 16.
     */
    object FareMediumTable {
        @JvmField
        val COLUMNS = arrayOf("fare_medium_uuid", "name", "nickname", "category", "type", "fare_medium_id",
                "printed_card_number", "barcode_payload", "is_active_faremedium", "download_time", "state",
                "institution_account_id", "image_path", "fare_medium_stored_value", "fare_medium_pre_tax_balance",
                "fare_medium_post_tax_balance", "transfer_time")
    }

    /**
     * The two columns of CachedStoredValue. Here the stored value is TEXT, unlike the INTEGER
     * fare_medium_stored_value column.
     */
    object StoredValueTable {
        @JvmField
        val COLUMNS = arrayOf("fare_medium_uuid", "stored_value")
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE CachedFareMedium (fare_medium_uuid TEXT PRIMARY KEY, name TEXT, nickname TEXT, category TEXT, type INTEGER, fare_medium_id TEXT, printed_card_number TEXT, barcode_payload TEXT, is_active_faremedium INTEGER, download_time INTEGER, state INTEGER, institution_account_id TEXT, image_path TEXT, fare_medium_stored_value INTEGER, fare_medium_pre_tax_balance INTEGER, fare_medium_post_tax_balance INTEGER, transfer_time TEXT)")
        db.execSQL("CREATE TABLE CachedThemeTable (fare_medium_uuid TEXT PRIMARY KEY, theme_uuid TEXT, accent_color TEXT, background_color TEXT, primary_text_color TEXT, secondary_text_color TEXT)")
        db.execSQL("CREATE TABLE CachedFareCategoryTable (fare_medium_uuid TEXT PRIMARY KEY, fare_category_id TEXT, fare_category_name TEXT, fare_category_is_default INTEGER)")
        db.execSQL("CREATE TABLE CachedBarcodeValidationV2 (fare_uuid TEXT PRIMARY KEY, barcode_type TEXT, payload_type TEXT, payload_data TEXT, refresh_rate TEXT, media_scheme TEXT, media_type TEXT, barcode_expiration INTEGER)")
        db.execSQL("CREATE TABLE CachedFares (uuid TEXT PRIMARY KEY, fare_medium_uuid TEXT, name TEXT, short_description TEXT, org_id TEXT, is_active INTEGER, expiration TEXT)")
        db.execSQL("CREATE TABLE CachedStoredValue (fare_medium_uuid TEXT PRIMARY KEY, stored_value TEXT)")
    }

    /**
     * Empty: the helper's version is 1, so an existing database is not migrated, and the tables
     * made by onCreate stay as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
