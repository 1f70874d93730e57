/*
 * Keeps an encrypted local cache of fare media and, for each one, its theme, fare category,
 * barcode validation data, fares and stored value, spread across several SQLCipher tables. Reads
 * open the database, query the main CachedFareMedium table and then attach the child rows by
 * matching fare medium uuid. saveFareMediums reconciles the cache with a freshly fetched list: it
 * removes stale entries, rewrites every entry with its child rows and returns a fresh read. Most
 * database work is wrapped in RxJava Observables and runs only on subscription; several helpers
 * block on those Observables to get a synchronous result. Each database method calls open() first,
 * and onOpenRequested supplies the SDK auth token as the cipher key.
 */
package co.tallato.data.fare_medium.local

import android.app.Application
import android.content.ContentValues
import android.text.TextUtils

import androidx.core.util.Pair

import co.tallato.data.data_store.local.SQLCipherLocalStore
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.domain.model.fare_medium.fares.Fare
import co.tallato.domain.model.manage.FareCategory
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.Theme
import co.tallato.sdk.model.common.BarcodeValidationV2
import co.tallato.sdk.post_body.PostPassActivation

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

import okhttp3.ResponseBody

import rx.Observable
import rx.functions.Func1

import timber.log.Timber

class FareMediumLocalEntityStoreImpl(application: Application,
                          private val dbHelper: FareMediumDbHelper) : SQLCipherLocalStore(application),
        FareMediumLocalEntityStore {

    companion object {
        /**
         * Builds a FareMedium from one CachedFareMedium row, looking up each column by name, so
         * the query must select every column listed here. Theme, category and barcode data are not
         * in this row; getFareMediums attaches them afterwards.
         */
        private val fareMediumMapper = Func1<Cursor, FareMedium> { cursor ->
            val uuid = cursor.getString(cursor.getColumnIndex("fare_medium_uuid"))
            val name = cursor.getString(cursor.getColumnIndex("name"))
            val nickname = cursor.getString(cursor.getColumnIndex("nickname"))
            val category = cursor.getString(cursor.getColumnIndex("category"))
            val type = cursor.getInt(cursor.getColumnIndex("type"))
            val fareMediumId = cursor.getString(cursor.getColumnIndex("fare_medium_id"))
            val printedCardNumber = cursor.getString(cursor.getColumnIndex("printed_card_number"))
            val barcodePayload = cursor.getString(cursor.getColumnIndex("barcode_payload"))
            // Booleans are stored as integers, so only 1 maps to true; 0 or any other value maps
            // to false.
            val isActive = cursor.getInt(cursor.getColumnIndex("is_active_faremedium")) == 1
            val downloadTime = cursor.getLong(cursor.getColumnIndex("download_time"))
            // state is read as a long and narrowed with toInt() when the object is built, so
            // values wider than 32 bits would be truncated.
            val state = cursor.getLong(cursor.getColumnIndex("state"))
            val institutionAccountId = cursor.getString(cursor.getColumnIndex("institution_account_id"))
            val storedValue = cursor.getInt(cursor.getColumnIndex("fare_medium_stored_value"))
            val preTaxBalance = cursor.getInt(cursor.getColumnIndex("fare_medium_pre_tax_balance"))
            val postTaxBalance = cursor.getInt(cursor.getColumnIndex("fare_medium_post_tax_balance"))
            val transferTime = cursor.getString(cursor.getColumnIndex("transfer_time"))
            val imagePath = cursor.getString(cursor.getColumnIndex("image_path"))

            FareMedium(uuid, name, nickname, category, type, fareMediumId,
                    barcodePayload, null, isActive, downloadTime,
                    null, storedValue,transferTime,null, printedCardNumber,
                    state.toInt(), institutionAccountId,imagePath,
                    preTaxBalance = preTaxBalance, postTaxBalance = postTaxBalance)
        }

        /**
         * Maps one CachedFares row to a Fare; getFares selects * so every column named here is
         * present.
         */
        private val fareMapper = Func1<Cursor, Fare> { cursor ->
            val uuid = cursor.getString(cursor.getColumnIndex("uuid"))
            val fareMediumUuid = cursor.getString(cursor.getColumnIndex("fare_medium_uuid"))
            val name = cursor.getString(cursor.getColumnIndex("name"))
            val shortDescription = cursor.getString(cursor.getColumnIndex("short_description"))
            val orgId = cursor.getString(cursor.getColumnIndex("org_id"))
            val isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1
            val expiration = cursor.getString(cursor.getColumnIndex("expiration"))

            Fare(uuid, fareMediumUuid, name, shortDescription, orgId, isActive, expiration, null, null)
        }

        /**
         * Same shape as fareMediumMapper, but expects the cursor to also carry the text
         * stored_value column and parses it to an Int. For example "250" becomes 250, and
         * non-numeric text throws NumberFormatException.
         */
        private val fareMediumWithValueMapper = Func1<Cursor, FareMedium> { cursor ->
            val uuid = cursor.getString(cursor.getColumnIndex("fare_medium_uuid"))
            val name = cursor.getString(cursor.getColumnIndex("name"))
            val nickname = cursor.getString(cursor.getColumnIndex("nickname"))
            val category = cursor.getString(cursor.getColumnIndex("category"))
            val type = cursor.getInt(cursor.getColumnIndex("type"))
            val fareMediumId = cursor.getString(cursor.getColumnIndex("fare_medium_id"))
            val printedCardNumber = cursor.getString(cursor.getColumnIndex("printed_card_number"))
            val barcodePayload = cursor.getString(cursor.getColumnIndex("barcode_payload"))
            val isActive = cursor.getInt(cursor.getColumnIndex("is_active_faremedium")) == 1
            val downloadTime = cursor.getLong(cursor.getColumnIndex("download_time"))
            val state = cursor.getLong(cursor.getColumnIndex("state"))
            val institutionAccountId = cursor.getString(cursor.getColumnIndex("institution_account_id"))
            val storedValue = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stored_value")))
            val imagePath = cursor.getString(cursor.getColumnIndex("image_path"))

            FareMedium(uuid, name, nickname, category, type, fareMediumId,
                    barcodePayload, null, isActive, downloadTime,
                    null, storedValue,null,null, printedCardNumber,
                    state.toInt(), institutionAccountId,imagePath)
        }

        /**
         * Maps one CachedThemeTable row; colours are kept as the stored strings without parsing.
         */
        private val themeMapper = Func1<Cursor, Theme> { cursor ->
            val uuid = cursor.getString(cursor.getColumnIndex("theme_uuid"))
            val accentColor = cursor.getString(cursor.getColumnIndex("accent_color"))
            val backgroundColor = cursor.getString(cursor.getColumnIndex("background_color"))
            val primaryTextColor = cursor.getString(cursor.getColumnIndex("primary_text_color"))
            val secondaryTextColor = cursor.getString(cursor.getColumnIndex("secondary_text_color"))
            Theme(uuid, accentColor, backgroundColor, primaryTextColor, secondaryTextColor)
        }

        /**
         * fare_category_is_default is 1 or 0 on disk, as written by saveFareMediumSync after a
         * null default has been turned into false.
         */
        private val fareCategoryMapper = Func1<Cursor, FareCategory> { cursor ->
            val id = cursor.getString(cursor.getColumnIndex("fare_category_id"))
            val name = cursor.getString(cursor.getColumnIndex("fare_category_name"))
            val isDefault = cursor.getInt(cursor.getColumnIndex("fare_category_is_default")) == 1
            FareCategory(id, name, isDefault)
        }

        /**
         * Rebuilds a BarcodeValidationV2 from a CachedBarcodeValidationV2 row; the row is keyed by
         * the fare medium uuid, held in the fare_uuid column.
         */
        private val barcodeValidationMapper = Func1<Cursor, BarcodeValidationV2> { cursor ->
            val fareUuid = cursor.getString(cursor.getColumnIndex("fare_uuid"))
            val barcodeType = cursor.getString(cursor.getColumnIndex("barcode_type"))
            val payloadType = cursor.getString(cursor.getColumnIndex("payload_type"))
            val refreshRate = cursor.getString(cursor.getColumnIndex("refresh_rate"))
            val payloadData = cursor.getString(cursor.getColumnIndex("payload_data"))
            val mediaScheme = cursor.getString(cursor.getColumnIndex("media_scheme"))
            val mediaType = cursor.getString(cursor.getColumnIndex("media_type"))
            val barcodeExpiration = cursor.getLong(cursor.getColumnIndex("barcode_expiration"))


            // Scheme, type and expiration go through the constructor; the remaining fields are
            // assigned one by one below.
            val barcodeValidationV2 = BarcodeValidationV2(mediaScheme, mediaType, barcodeExpiration)
            barcodeValidationV2.barcodeType = barcodeType
            barcodeValidationV2.payloadData = payloadData
            barcodeValidationV2.refreshRate = refreshRate
            barcodeValidationV2
        }
    }

    /**
     * Opens the writable encrypted database with the SDK auth token as its key. If opening throws
     * for any reason, the database file is deleted and opening is tried once more. A second
     * failure propagates to the caller, and after a retry all cached data is gone.
     */
    override fun onOpenRequested() {
        try {
            database = dbHelper.getWritableDatabase(TallatoSDK.SDKUtility.getAuthToken())
        } catch (e: Exception) {
            // The result is only logged; the retry below runs whether or not the file existed.
            val deleted = context.deleteDatabase(".i")
            Timber.d("Db corrupted, deleted %b and recreating", deleted)
            database = dbHelper.getWritableDatabase(TallatoSDK.SDKUtility.getAuthToken())
        }
    }

    /**
     * Runs lazily on subscription. It reads every CachedFareMedium row, then runs three extra
     * queries per row for theme, category and barcode data. With 3 cached fare media that is 1 + 9
     * = 10 queries, all on the subscribing thread.
     */
    override fun getFareMediums(queryParameters: Map<String, String>): Observable<List<FareMedium>> {

        return Observable.fromCallable {
            open()

            // The selected columns come from the helper's COLUMNS list, so that list must include
            // every name fareMediumMapper reads.
            val columns = TextUtils.join(",", FareMediumDbHelper.FareMediumTable.COLUMNS)

            val selectSQLStatement = String.format(
                    "SELECT %s FROM %s",
                    columns,
                    "CachedFareMedium")


            //query data
            val fareMedia = mapToList(database.rawQuery(selectSQLStatement, null), fareMediumMapper)

            // Each lookup returns null when no child row exists, leaving that property null on the
            // returned object.
            for (fareMedium in fareMedia) {
                val theme = getCachedFareMediumTheme(fareMedium.uuid)
                val cachedFareCategory = getCachedFareMediumCategory(fareMedium.uuid)
                fareMedium.theme = theme
                fareMedium.fareCategory = cachedFareCategory
                val barcodeValidationV2 = getCachedBarcodeValidationV2(fareMedium.uuid)
                fareMedium.barcodePayloadV2 = barcodeValidationV2
            }

            fareMedia
        }

    }

    /**
     * Clears the whole theme table, not just one fare medium's rows; failures are only printed.
     */
    private fun deleteFareMediumThemeData() {
        try {
            open()
            database.delete("CachedThemeTable", null, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Clears every cached fare category row; failures are only printed and never reach the caller.
     */
    private fun deleteFareCategoryTable() {
        try {
            open()
            database.delete("CachedFareCategoryTable", null, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns the category row for the given fare medium uuid, or null when there is none.
     */
    private fun getCachedFareMediumCategory(uuid: String): FareCategory? {
        open()
        val selectSQLStatement = "SELECT \nfare_category_id,\nfare_category_name,\nfare_category_is_default\n FROM\n CachedFareCategoryTable \n where fare_medium_uuid =?"
        val cursor = database.rawQuery(selectSQLStatement, arrayOf(uuid))
        // When rows exist, the cursor is handed to mapToOne; only the empty cursor is closed here.
        if (cursor.count > 0) {
            return mapToOne(cursor, fareCategoryMapper)
        }
        cursor.close()
        return null
    }

    /**
     * Looks up the theme by fare medium uuid and returns null when no row matches.
     */
    private fun getCachedFareMediumTheme(uuid: String): Theme? {
        open()
        val selectSQLStatement = "SELECT \nfare_medium_uuid,\ntheme_uuid,\naccent_color,\nbackground_color,\nprimary_text_color,\nsecondary_text_color\n FROM\n CachedThemeTable \n where fare_medium_uuid =?"
        val cursor = database.rawQuery(selectSQLStatement, arrayOf(uuid))
        if (cursor.count > 0) {
            return mapToOne(cursor, themeMapper)
        }
        cursor.close()
        return null
    }

    override suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int): Response<Any> {
        return Response(null, null, Any())
    }

    override suspend fun getAutoLoadConfig(): Response<LoadConfig> {
        return Response(null, null, LoadConfig())
    }

    /**
     * Reconciles the cache with the given list. It first snapshots the current cache, then deletes
     * cached entries missing from the new list, wipes the theme and category tables and writes
     * every new entry, and finally re-reads the cache. For example, with cache {A, B} and new list
     * {B, C}, A and its contents are removed, B is rewritten, C is inserted and the result is {B,
     * C}.
     */
    override fun saveFareMediums(newFareMediumList: List<FareMedium>): Observable<List<FareMedium>> {
        return Observable.fromCallable { Pair(newFareMediumList, getFareMediumsSync()) }
                .map { fareMediumPair ->
                    val fareMediumsFromApi = fareMediumPair.first
                    val fareMediumsCache = fareMediumPair.second

                    fareMediumsCache?.forEach {
                        if (fareMediumsFromApi != null) {
                            // Membership relies on FareMedium.equals. If that compares more than
                            // the uuid, a changed entry is deleted here and then written again in
                            // the loop below.
                            if (!fareMediumsFromApi.contains(it)) {
                                //delete from cache
                                val uuid = it.uuid
                                // This blocks inside the map operator until the row, its fares and
                                // its stored value are deleted.
                                val result = deleteFareMediumSync(uuid)
                                Timber.d("Deleted Fare Medium id :%s : result : %b", uuid, result)
                            }
                        }
                    }
                    fareMediumsFromApi?.let {
                        //delete theme and category data
                        deleteFareMediumThemeData()
                        deleteFareCategoryTable()

                        //save new data
                        for (fareMedium in it) {
                            saveFareMediumSync(fareMedium)
                        }
                    }

                    // This second blocking read returns what is now on disk, including child rows.
                    getFareMediumsSync()
                }
    }

    /**
     * Blocks the calling thread until deleteFareMedia's zipped result emits.
     */
    private fun deleteFareMediumSync(uuid: String): Boolean {
        return deleteFareMedia(uuid).toBlocking().first()
    }

    /**
     * Writes one fare medium and up to three child rows, each with CONFLICT_REPLACE. Saving a uuid
     * again replaces the rows wherever the schema's unique keys collide, instead of failing.
     */
    private fun saveFareMediumSync(fareMedium: FareMedium) {
        open()

        //save data in the fare medium table
        val fareMediumContentValues = ContentValues()
        fareMediumContentValues.put("fare_medium_uuid", fareMedium.uuid)
        fareMediumContentValues.put("name", fareMedium.name)
        fareMediumContentValues.put("nickname", fareMedium.nickname)
        fareMediumContentValues.put("category", fareMedium.category)
        fareMediumContentValues.put("type", fareMedium.type)
        fareMediumContentValues.put("fare_medium_id", fareMedium.fareMediumId)
        fareMediumContentValues.put("printed_card_number", fareMedium.printedCardNumber)
        fareMediumContentValues.put("barcode_payload", fareMedium.barcodePayload)
        fareMediumContentValues.put("is_active_faremedium", fareMedium.activeFareMedium)
        // download_time is stamped with the current clock at save time; the incoming object's own
        // value is ignored.
        fareMediumContentValues.put("download_time", System.currentTimeMillis())
        fareMediumContentValues.put("state", fareMedium.state)
        fareMediumContentValues.put("institution_account_id", fareMedium.institutionAccountId)
        fareMediumContentValues.put("image_path", fareMedium.imagePath)
        fareMediumContentValues.put("fare_medium_stored_value", fareMedium.storedValue)
        fareMediumContentValues.put("fare_medium_pre_tax_balance", fareMedium.preTaxBalance)
        fareMediumContentValues.put("fare_medium_post_tax_balance", fareMedium.postTaxBalance)
        fareMediumContentValues.put("transfer_time", fareMedium.transferTime)

        database.insertWithOnConflict("CachedFareMedium", null, fareMediumContentValues, SQLiteDatabase.CONFLICT_REPLACE)

        //theme table
        val theme = fareMedium.theme
        theme?.let {
            val contentValues = ContentValues()
            contentValues.put("fare_medium_uuid", fareMedium.uuid)
            contentValues.put("theme_uuid", theme.uuid)
            contentValues.put("accent_color", theme.accentColor)
            contentValues.put("background_color", theme.backgroundColor)
            contentValues.put("primary_text_color", theme.primaryTextColor)
            contentValues.put("secondary_text_color", theme.secondaryTextColor)
            database.insertWithOnConflict("CachedThemeTable", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        }

        //fare category table
        val fareCategory = fareMedium.fareCategory
        fareCategory?.let {
            // A null default flag is normalised to false on the caller's own object before it is
            // stored.
            if (fareCategory.isDefault == null) {
                fareCategory.isDefault = false
            }
            val contentValues = ContentValues()
            contentValues.put("fare_medium_uuid", fareMedium.uuid)
            contentValues.put("fare_category_id", fareCategory.fareMediaId)
            contentValues.put("fare_category_name", fareCategory.fareCategoryName)
            contentValues.put("fare_category_is_default", fareCategory.isDefault)
            database.insertWithOnConflict("CachedFareCategoryTable", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        }

        val barcodePayloadV2 = fareMedium.barcodePayloadV2
        barcodePayloadV2?.let {
            val contentValues = ContentValues()
            // The barcode row reuses the fare medium uuid as its key, and
            // getCachedBarcodeValidationV2 looks it up the same way.
            contentValues.put("fare_uuid", fareMedium.uuid)
            contentValues.put("barcode_type", barcodePayloadV2.barcodeType)
            contentValues.put("payload_type", barcodePayloadV2.payloadType)
            contentValues.put("payload_data", barcodePayloadV2.payloadData)
            contentValues.put("refresh_rate", barcodePayloadV2.refreshRate)
            contentValues.put("media_scheme", barcodePayloadV2.mediaScheme)
            contentValues.put("media_type", barcodePayloadV2.mediaType)
            contentValues.put("barcode_expiration", barcodePayloadV2.barcodeExpiration)
            database.insertWithOnConflict("CachedBarcodeValidationV2", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * Returns the barcode validation row saved for this fare medium uuid, or null if none was
     * stored.
     */
    private fun getCachedBarcodeValidationV2(fareMediumUuid: String): BarcodeValidationV2? {
        open()
        val selectSQLStatement = "SELECT \nfare_uuid,\nbarcode_type,\npayload_type,\nrefresh_rate,\npayload_data,\nmedia_scheme,\nmedia_type,\nbarcode_expiration\n FROM\n CachedBarcodeValidationV2 \n where fare_uuid =?"
        val cursor = database.rawQuery(selectSQLStatement, arrayOf(fareMediumUuid))
        if (cursor.count > 0) {
            return mapToOne(cursor, barcodeValidationMapper)
        }
        cursor.close()
        return null
    }

    override fun deepLinkPassActivation(passUuid: String, postPassActivation: PostPassActivation): Observable<ResponseBody> {
        TODO("Not yet implemented")
    }

    /**
     * Returns a Deferred that completes with null.
     */
    override fun getAllVirtualCardsAsync(): Deferred<BMResponse?> {
        return GlobalScope.async<BMResponse?> { null }
    }

    /**
     * Returns a Deferred that also completes with null.
     */
    override fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse?>? {
        return GlobalScope.async<BMResponse?> { null }
    }

    override suspend fun removeFareMedium(fareMediumUuid: String): Response<Any> {
        return Response(null, null, Any())
    }

    override suspend fun transferPass(fromFareMediumId: String, transferPassRequestData: TransferPassRequestData?): Response<Unit> {
        return Response(null, null, Unit)
    }

    override suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData?): Response<Unit> {
        return Response(null, null, Unit)
    }

    /**
     * Clears four cached tables, deletes the database file and closes the store; any exception is
     * only printed. The next open() goes through onOpenRequested and creates a new database.
     */
    override fun deleteAll() {
        try {
            open()
            database.delete("CachedFareMedium", null, null)
            database.delete("CachedFares", null, null)
            database.delete("CachedStoredValue", null, null)
            database.delete("CachedThemeTable", null, null)

            context.deleteDatabase(".i")

            close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }



    /**
     * Combines the fare list and the stored value string into one FareMediumContents. Both queries
     * run only on subscription, and zip emits once each has produced a value.
     */
    override fun getFareMediumContents(fareMediumUuid: String): Observable<FareMediumContents> {

        val contentWithFares = getFares(fareMediumUuid)
        val contentWithStoredValue = getStoredValue(fareMediumUuid)
        return Observable.zip(contentWithFares, contentWithStoredValue) { fares, storedValue -> FareMediumContents(storedValue, fares, null) }
    }

    /**
     * storedValue must be non-null or the !! throws. The fares are written as soon as saveFares is
     * called, while the stored value write waits until the result is subscribed to.
     */
    override fun saveFareMediumContents(fareMediumUuid: String, fareMediumContents: FareMediumContents): Observable<FareMediumContents> {
        val contentWithFares = saveFares(fareMediumUuid, fareMediumContents.fares)
        val contentWithStoredValue = saveStoredValue(fareMediumUuid, fareMediumContents.storedValue!!)
        // fares!! asserts non-null; transferTime and activeFare are copied from the input because
        // neither table stores them.
        return Observable.zip(contentWithFares, contentWithStoredValue) { fares, storedValue -> FareMediumContents(storedValue, fares!!, fareMediumContents.transferTime, fareMediumContents.activeFare) }
    }

    //stored value
    private fun getStoredValue(uuid: String): Observable<String> {
        // A uuid contains no LIKE wildcards, so this works as an equality match apart from
        // SQLite's ASCII case-insensitivity.
        val selectSQLStatement = String.format("SELECT %s FROM %s WHERE %s LIKE ?",
                TextUtils.join(",", FareMediumDbHelper.StoredValueTable.COLUMNS),
                "CachedStoredValue",
                "fare_medium_uuid")

        return Observable.fromCallable {
            open()
            val cursor = database.rawQuery(selectSQLStatement, arrayOf(uuid))
            // The lambda reads only stored_value, which is kept as text; callers such as
            // fareMediumWithValueMapper parse it.
            mapToOne(cursor) {
                cursor.getString(cursor.getColumnIndex("stored_value"))
            }
        }
    }

    /**
     * Upserts the single stored-value row for this fare medium on subscription and emits the same
     * string back.
     */
    private fun saveStoredValue(uuid: String, storedValue: String): Observable<String> {
        return Observable.fromCallable {

            val contentValues = ContentValues()
            contentValues.put("fare_medium_uuid", uuid)
            contentValues.put("stored_value", storedValue)


            open()
            database.insertWithOnConflict("CachedStoredValue", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
            storedValue
        }
    }


    //Fares
    private fun getFares(uuid: String): Observable<List<Fare>> {
        // Selects * so fareMapper finds every column it reads by name; an unknown uuid yields an
        // empty list.
        return Observable.fromCallable {
            open()
            val cursor = database.rawQuery("SELECT * FROM CachedFares WHERE fare_medium_uuid=?", arrayOf(uuid))
            mapToList(cursor, fareMapper)
        }
    }


    /**
     * Runs the inserts immediately on the calling thread rather than on subscription, then wraps
     * the same list in Observable.just. An empty list writes nothing and emits an empty list.
     */
    private fun saveFares(uuid: String, fares: List<Fare>): Observable<List<Fare>> {
        open()

        fares.forEach {

            val contentValues = ContentValues()
            contentValues.put("uuid", it.uuid)
            contentValues.put("fare_medium_uuid", uuid)
            contentValues.put("name", it.name)
            contentValues.put("short_description", it.shortDescription)
            contentValues.put("org_id", it.orgId)
            contentValues.put("is_active", it.isActive)
            contentValues.put("expiration", it.expiration)

            database.insertWithOnConflict("CachedFares", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        }

        return Observable.just(fares)
    }

    /**
     * Blocks until getFareMediums emits the full list with child data attached.
     */
    private fun getFareMediumsSync() : List<FareMedium> {
        return getFareMediums().toBlocking().first()
    }
    //delete
    fun deleteFareMedia(fareMediumUuid: String): Observable<Boolean> {
        open()
        val arg = arrayOf(fareMediumUuid)
        val deleteFareMedia = Observable.fromCallable {
            val result = database.delete("CachedFareMedium", "fare_medium_uuid LIKE ?", arg)
            // delete returns the affected row count, so zero matching rows still counts as
            // success; only -1 gives false.
            result != -1
        }

        val deleteFares = deleteFareMediumContents(fareMediumUuid)

        return Observable.zip(deleteFareMedia, deleteFares) { fareMedia, fares ->
            Timber.d("fareMedia delete - %s : %b", fareMediumUuid, fareMedia)
            Timber.d("fareContents delete - %s : %b", fareMediumUuid, fares)
            return@zip fareMedia && fares
        }
    }

    /**
     * Removes a fare medium's fares and stored value. Each delete runs on subscription and reports
     * success unless it returns -1.
     */
    fun deleteFareMediumContents(fareMediumUuid: String): Observable<Boolean> {
        open()
        val arg = arrayOf(fareMediumUuid)
        val deleteFares = Observable.fromCallable {
            val result =  database.delete("CachedFares", "fare_medium_uuid LIKE ?", arg)
            result != -1
        }

        val deleteStoredValue = Observable.fromCallable {
            val result =  database.delete("CachedStoredValue", "fare_medium_uuid LIKE ?", arg)
            result != -1
        }

        // Both deletes must succeed for true; zip waits for each single emission.
        return Observable.zip(deleteFares, deleteStoredValue) {fares, storedValue ->  fares && storedValue }
    }
}
