/*
 * Builds the app's authentication repository by hand from the Robolectric application,
 * RestClients' account and overture APIs and a local entity store, and uses it to fetch an OAuth
 * access token. TestBackend.signIn passes that token on to TallatoSDK.doLogin.
 */
package co.tallato.testing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import co.tallato.data.authentication.AuthenticationRepositoryImpl
import co.tallato.data.authentication.local.AuthenticationLocalEntityStoreImpl
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStoreImpl
import co.tallato.data.net.RestClients
import co.tallato.data.net.manager.NetworkManager
import co.tallato.domain.model.authentication.SignInRequestValue
import kotlinx.coroutines.runBlocking

/**
 * The app's authentication repository, built as the app component builds it.
 */
object Auth {

    @JvmStatic
    fun repository(): AuthenticationRepositoryImpl {
        // Needs the Robolectric application, so call it only inside a running test.
        val application = ApplicationProvider.getApplicationContext<Application>()
        return AuthenticationRepositoryImpl(
            NetworkManager(application),
            AuthenticationRemoteEntityStoreImpl(
                RestClients.accountRestApi(), RestClients.overtureRestApi(), application,
                RestClients.coroutineAccountApi(), RestClients.coroutineOvertureApi()
            ),
            AuthenticationLocalEntityStoreImpl()
        )
    }

    /** The OAuth token of POST /users/login. */
    @JvmStatic
    fun token(email: String, password: String): String =
        runBlocking { repository().getOauthToken(SignInRequestValue(email, password)) }.data!!.accessToken!!
}
