/*
 * Dagger module that builds the remote-config stack once per component: a Room database named
 * remote_config, a RemoteConfigHelper over it, a plain OkHttpClient and a Retrofit
 * RemoteConfigService aimed at baseUrl. Context and baseUrl come in through the constructor, so
 * the module must be created with them when the component is built. Dagger then wires the
 * providers to each other by parameter type.
 */
package co.tallato.sdk.di.modules

import android.content.Context

import androidx.room.Room

import co.tallato.sdk.remote_config.RemoteConfigHelper
import co.tallato.sdk.remote_config.RemoteConfigService
import co.tallato.sdk.remote_config.db.RemoteConfigDatabase

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class RemoteConfigModule(
    val context: Context,
    val baseUrl: String
) {


    @Provides
    @Singleton
    fun provideRemoteConfigDb(): RemoteConfigDatabase {
        // Room opens the database file only on first access, so building it here does no disk work
        // yet.
        return Room.databaseBuilder(
            context, RemoteConfigDatabase::class.java,
            "remote_config"
        ).build()
    }

    @Provides
    @Singleton
    fun provideRemoteConfigHelper(remoteConfigDatabase: RemoteConfigDatabase): RemoteConfigHelper {
        return RemoteConfigHelper(remoteConfigDatabase)
    }

    @Provides
    @Singleton
    fun provideOKHttpClient(): OkHttpClient {
        // No interceptors or timeouts are set, so remote-config requests use OkHttp defaults and
        // bypass the stub interceptors.
        return OkHttpClient.Builder()
            .build()
    }

    @Provides
    @Singleton
    fun provideRemoteConfigService(okHttpClient: OkHttpClient): RemoteConfigService {

        // Retrofit rejects a baseUrl whose path does not end in a slash, and that failure surfaces
        // the first time this provider runs.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build().create(RemoteConfigService::class.java)
    }

    @Provides
    @Singleton
    fun providesContext(): Context {
        return context
    }
}
