/*
 * Builds Retrofit clients for the accounts and platform servers over one shared OkHttp client,
 * whose interceptor adds the current auth token to each request. Each factory call creates a fresh
 * Retrofit instance from the base URL held at that moment.
 */
package co.tallato.data.net

import co.tallato.sdk.TallatoSDK
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.schedulers.Schedulers

/**
 * Builds the HTTP clients of the accounts and platform servers, at the base URLs the SDK was
 * initialised with (the organisation's domain). Every call carries the signed-in user's token.
 */
object RestClients {

    /**
     * lazy builds the client once, on first use, so every API shares its connection pool and
     * interceptor.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = TallatoSDK.SDKUtility.getAuthToken()
                // The token is read per request, so a later sign-in applies to clients already
                // built; with a null or empty token the request goes out without an Authorization
                // header.
                val request = if (token.isNullOrEmpty()) chain.request()
                else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                chain.proceed(request)
            }
            .build()
    }

    /**
     * The two adapters let an interface return Deferred or Observable; Rx calls are subscribed on
     * the io scheduler, not the caller's thread.
     */
    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()

    @JvmStatic
    fun coroutineAccountApi(): CoroutineAccountApi =
        retrofit(TallatoSDK.SDKUtility.baseAccountUrl).create(CoroutineAccountApi::class.java)

    @JvmStatic
    fun accountRestApi(): AccountRestApi =
        retrofit(TallatoSDK.SDKUtility.baseAccountUrl).create(AccountRestApi::class.java)

    @JvmStatic
    fun coroutineOvertureApi(): CoroutineOvertureApi =
        retrofit(TallatoSDK.SDKUtility.baseOvertureUrl).create(CoroutineOvertureApi::class.java)

    @JvmStatic
    fun overtureRestApi(): OvertureRestApi =
        retrofit(TallatoSDK.SDKUtility.baseOvertureUrl).create(OvertureRestApi::class.java)
}
