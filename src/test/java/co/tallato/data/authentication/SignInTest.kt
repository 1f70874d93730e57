package co.tallato.data.authentication

import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.sdk.TallatoSDK
import co.tallato.testing.Auth
import co.tallato.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * S2 at the data level: POST /users/login gives the token TallatoSDK keeps; a wrong password gives
 * the server's error.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun rightPasswordSignsIn() {
        TestBackend.get().createUser("sign@example.com", "right-pass")
        assertFalse(TallatoSDK.isLoggedIn())

        val account = TestBackend.signIn("sign@example.com", "right-pass")

        assertTrue(TallatoSDK.isLoggedIn())
        assertEquals(account.email, TestBackend.get().userOfToken(TallatoSDK.SDKUtility.getAuthToken()))
        assertEquals("sign@example.com", TallatoSDK.SDKUtility.getUserInfo()!!.email)
    }

    @Test
    fun wrongPasswordGivesServersError() {
        TestBackend.get().createUser("wrong@example.com", "right-pass")
        try {
            runBlocking { Auth.repository().getOauthToken(SignInRequestValue("wrong@example.com", "wrong-pass")) }
            fail("signed in with a wrong password")
        } catch (e: HttpException) {
            val error = BmErrorHandler().getErrors(e).single()
            assertEquals(10401, error.code)
            assertEquals("The e-mail address or password is incorrect.", error.message)
        }
        assertFalse(TallatoSDK.isLoggedIn())
    }
}
