package co.tallato.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.tallato.data.net.RestClients
import co.tallato.sdk.Api.JsonResponse
import co.tallato.sdk.data.identifiers.IdentifiersRepositoryImpl
import co.tallato.sdk.data.identifiers.local.IdentifiersDaoImpl
import co.tallato.sdk.data.identifiers.local.IdentifiersDbHelper
import co.tallato.sdk.data.identifiers.local.IdentifiersLocalEntityStoreImpl
import co.tallato.sdk.data.userAccount.UserAccountRepositoryImpl
import co.tallato.sdk.data.userAccount.local.UserAccountDaoImpl
import co.tallato.sdk.data.userAccount.local.UserAccountDbHelper
import co.tallato.sdk.data.userAccount.local.UserAccountLocalEntityStoreImpl
import co.tallato.sdk.di.SdkComponent
import co.tallato.sdk.model.common.Response
import co.tallato.sdk.model.common.User
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.GregorianCalendar
import java.util.UUID

/**
 * The SDK: the signed-in state (the OAuth token, kept in the SDK's account database), the cached
 * user (UserInfoDatabaseManager) and photo (UserPhotoDatabaseManager), sign-in and sign-out.
 *
 * The app calls [initialize] once, with the accounts and platform servers' base URLs of its
 * organisation. [doLogin] takes the token of a sign-in, reads the user (GET /users/self) and caches
 * it, and keeps the installation id the server gives (PUT /users/device_app_installation). [logout]
 * forgets the token and the cached user, sends the local broadcast "LOGOUT", ends the
 * session on the server (POST /users/logout) and then sends "ACTION_LOGOUT_API_CALL_COMPLETED".
 */
object TallatoSDK {

    const val ACTION_LOGOUT = "LOGOUT"
    const val ACTION_LOGOUT_API_CALL_COMPLETED = "ACTION_LOGOUT_API_CALL_COMPLETED"

    private const val PREFERENCES = "tallato_sdk"
    private const val AWAITING_LOGOUT = "awaiting_logout"
    private const val FIRST_OPEN_TIME = "first_open_time"
    private const val ORIGIN = "schedules_origin"
    private const val DESTINATION = "schedules_destination"
    private const val APP_INSTALLATION_ID = "aii"
    private const val DEVICE_OSI = "osi"
    private const val DB_VERSION = 329

    private var context: Context? = null
    private var accountsUrl: String = ""
    private var overtureUrl: String = ""

    /** Thrown by [doLogin] when the server no longer accepts this app version. */
    class SpecialException(message: String?) : Exception(message)

    @JvmStatic
    fun initialize(context: Context, accountsUrl: String, overtureUrl: String) {
        this.context = context.applicationContext
        this.accountsUrl = accountsUrl
        this.overtureUrl = overtureUrl
        val preferences = preferences()
        if (!preferences.contains(FIRST_OPEN_TIME)) {
            preferences.edit().putLong(FIRST_OPEN_TIME, System.currentTimeMillis()).apply()
        }
        if (identifiers().getAttribute(DEVICE_OSI) == null) {
            identifiers().saveAttribute(DEVICE_OSI, UUID.randomUUID().toString())
        }
    }

    @JvmStatic
    fun isInitialized(): Boolean = context != null

    @JvmStatic
    fun isLoggedIn(): Boolean = !SDKUtility.getAuthToken().isNullOrEmpty()

    @JvmStatic
    fun getDbVersion(): Int = DB_VERSION

    @JvmStatic
    fun isAwaitingLogout(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(AWAITING_LOGOUT, false)

    /** Marks the session to be ended at the next start, should the app stop before it ends. */
    @JvmStatic
    fun setAwaitingLogout(context: Context?) {
        context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)?.edit()?.putBoolean(AWAITING_LOGOUT, true)?.apply()
    }

    @JvmStatic
    fun saveAppInstallationId(uuid: String?) {
        identifiers().saveAttribute(APP_INSTALLATION_ID, uuid)
    }

    /**
     * Signs in with the token of a sign-in: keeps it, reads the user with it and caches the user and
     * the user's photo. Delivers on the main thread; a refused token is forgotten again.
     */
    @JvmStatic
    fun doLogin(token: String): Observable<Response> = Observable.fromCallable {
        accounts().saveAuthToken(token)
        accounts().insertOrUpdateLastAccessTime(GregorianCalendar())
        try {
            Response(readUser()).also { keepAppInstallationId() }
        } catch (e: Exception) {
            accounts().saveAuthToken(null)
            throw e
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** Reads the signed-in user again and caches it. */
    @JvmStatic
    fun updateUserInfoDatabase(): Observable<User?> =
        Observable.fromCallable { readUser() }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** Keeps the installation id the server gives this installation; the stored one when it can't be asked. */
    @JvmStatic
    fun updateAppInstallationId(): Observable<String?> =
        Observable.fromCallable { keepAppInstallationId() }.subscribeOn(Schedulers.io())
            .onErrorReturn { identifiers().getAttribute(APP_INSTALLATION_ID) }

    private fun keepAppInstallationId(): String? {
        val answer = RestClients.accountRestApi().updateDeviceAppInstallation().toBlocking().first()
        UserInfoDatabaseManager.getInstance(requireContext()).setDeviceAppInstallationUuid(JsonResponse(JSONObject(answer.string())))
        return identifiers().getAttribute(APP_INSTALLATION_ID)
    }

    private fun readUser(): User? {
        val appContext = requireContext()
        val profile = runBlocking { RestClients.coroutineAccountApi().getUserAsync().await() }
        val error = profile?.error?.firstOrNull()
        if (error != null) throw IllegalStateException(error.message)
        val user = profile?.data?.user ?: return null
        UserInfoDatabaseManager.getInstance(appContext).saveUser(user, appContext)
        user.userPhoto?.let { UserPhotoDatabaseManager.getInstance(appContext).save(it) }
        return user
    }

    /**
     * Ends the session: forgets the token and the cached user and photo, sends "LOGOUT", then tells
     * the server and sends "ACTION_LOGOUT_API_CALL_COMPLETED" once it has answered.
     */
    @JvmStatic
    fun logout(context: Context?) {
        val appContext = context?.applicationContext ?: this.context ?: return
        val token = SDKUtility.getAuthToken()
        UserPhotoDatabaseManager.getInstance(appContext).deleteDb()
        UserInfoDatabaseManager.getInstance(appContext).deleteDb()
        accounts().saveAuthToken(null)
        appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(AWAITING_LOGOUT, false).apply()
        val broadcasts = LocalBroadcastManager.getInstance(appContext)
        broadcasts.sendBroadcast(Intent(ACTION_LOGOUT))
        val completed = { Handler(Looper.getMainLooper()).post { broadcasts.sendBroadcast(Intent(ACTION_LOGOUT_API_CALL_COMPLETED)) } }
        if (token.isNullOrEmpty()) {
            completed()
            return
        }
        Thread {
            try {
                RestClients.accountRestApi().logout("Bearer $token").toBlocking().first()
            } catch (e: Exception) {
                // The session is over on this device whatever the server answers.
            }
            completed()
        }.start()
    }

    private fun requireContext(): Context = context ?: throw IllegalStateException("TallatoSDK is not initialised")

    private fun preferences() = requireContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private fun identifiers(): IdentifiersRepositoryImpl {
        val appContext = requireContext()
        return IdentifiersRepositoryImpl(IdentifiersLocalEntityStoreImpl(IdentifiersDaoImpl(IdentifiersDbHelper(appContext), appContext), appContext))
    }

    private fun accounts(): UserAccountRepositoryImpl {
        val appContext = requireContext()
        return UserAccountRepositoryImpl(UserAccountLocalEntityStoreImpl(UserAccountDaoImpl(UserAccountDbHelper(appContext), appContext, identifiers()), appContext))
    }

    /** Messages for the SDK's result codes. */
    object ResponseCode {
        @JvmStatic
        fun getResultMessage(code: Int): String = when (code) {
            100 -> "The SDK is not initialised."
            107, 128 -> "No internet connection. Please check your connection and try again."
            401 -> "Your session has expired. Please sign in again."
            else -> "Something went wrong. Please try again."
        }
    }

    object SDKUtility {

        @JvmStatic
        val baseAccountUrl: String
            get() = accountsUrl

        @JvmStatic
        val baseOvertureUrl: String
            get() = overtureUrl

        @JvmStatic
        fun getAuthToken(): String? = if (context == null) null else accounts().authToken

        /** The accounts server's web sign-in page. */
        @JvmStatic
        fun getLoginUrl(): String = baseAccountUrl + "oauth/authorize?response_type=token"

        @JvmStatic
        fun getAppVersion(): String {
            val appContext = requireContext()
            return appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""
        }

        @JvmStatic
        fun getDeviceOsi(): String = identifiers().getAttribute(DEVICE_OSI) ?: ""

        @JvmStatic
        fun getGoogleNativeSigninEnabled(): Boolean = false

        @JvmStatic
        fun getSdkComponent(): SdkComponent = SdkComponent(accounts(), identifiers())

        @JvmStatic
        fun getUserInfo(): User? =
            if (isLoggedIn()) UserInfoDatabaseManager.getInstance(requireContext()).userFromDB else null

        @JvmStatic
        fun getFirstOpenTimeStamp(): Long = preferences().getLong(FIRST_OPEN_TIME, System.currentTimeMillis())

        @JvmStatic
        fun getorigin(): String = preferences().getString(ORIGIN, "") ?: ""

        @JvmStatic
        fun setorigin(origin: String?) {
            preferences().edit().putString(ORIGIN, origin).apply()
        }

        @JvmStatic
        fun getdestination(): String = preferences().getString(DESTINATION, "") ?: ""

        @JvmStatic
        fun setDestination(destination: String?) {
            preferences().edit().putString(DESTINATION, destination).apply()
        }

        /** Opens the SDK's ticket display (DisplayTicketsActivity) for the passes. */
        @JvmStatic
        fun displayTickets(activity: Activity, passes: ArrayList<Pass>) {
            activity.startActivity(
                Intent().setClassName(activity, "co.tallato.sdk.DisplayTicketsActivity")
                    .putStringArrayListExtra("pass_uuids", ArrayList(passes.map { it.uuid }))
                    .putStringArrayListExtra("pass_names", ArrayList(passes.map { it.labelName }))
            )
        }
    }
}
