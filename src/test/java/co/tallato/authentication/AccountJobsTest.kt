/*
 * Robolectric tests that open each account screen through the authentication activity, with the
 * screen and origin a caller passes. They check the result in the UI, in the backend's account
 * data and in the SDK's signed-in state. Form fields are found by key with the shared helpers, and
 * results from started activities are delivered by hand. A test that changes a backend setting
 * restores it in finally.
 */
package co.tallato.authentication

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import co.tallato.R
import co.tallato.backend.AccountsApi
import co.tallato.authentication.sign_up.SignUpFragment
import co.tallato.backend.Backend
import co.tallato.backend.SettingsApi
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.testing.Auth
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import java.time.Duration

/**
 * The account screens, each from the screen its caller opens, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * Moves the main looper's clock forward by the given time and runs whatever falls due, so work
     * posted with a delay after a click gets to run.
     */
    private fun idle(millis: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * True when the backend refuses a token for these credentials, which Auth.token reports as an
     * HttpException; any other exception still fails the test.
     */
    private fun cannotSignIn(email: String, password: String): Boolean = try {
        Auth.token(email, password)
        false
    } catch (e: HttpException) {
        true
    }

    @Test
    fun signUpCreatesTheAccountWithItsSecurityAnswersAndSignsIn() {
        val backend = TestBackend.get()
        val activity = authentication(screen = "sign_up", origin = "use_tickets")
        activity.fill("first_name" to "Ann", "last_name" to "Lee", "email" to "new@example.com",
            "password" to "secret1", "confirm_password" to "secret1")
        activity.press("sign_up")

        // security questions are on in the organisation config: they are asked for first
        val asked = shadowOf(activity).nextStartedActivityForResult
        // Sign-up starts the security questions screen for a result instead of creating the
        // account straight away.
        assertEquals(SecurityQuestionActivity::class.java.name, asked.intent.component!!.className)
        val answers = arrayListOf(SecurityQuestionInfo(1, AccountsApi.QUESTIONS[0], "Rex"),
            SecurityQuestionInfo(2, AccountsApi.QUESTIONS[1], "Boston"), SecurityQuestionInfo(3, AccountsApi.QUESTIONS[2], "Fiat"))
        // receiveResult delivers the three answers as that screen's result, and this lets the
        // sign-up go on.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("SECURITY_QUESTIONS_DATA", answers))

        // The cached user is read once the sign-in that writes it is over.
        val signUp = activity.supportFragmentManager.fragments.filterIsInstance<SignUpFragment>().single()
        Looper.waitFor { signUp.viewModel.userData.value != null }
        assertTrue(TallatoSDK.isLoggedIn())
        val account = backend.account("new@example.com")
        assertEquals("Lee", account.lastName)
        // The backend keeps the answers as a map with one entry per question.
        assertEquals(3, (account.data["security_questions"] as Map<*, *>).size)
        assertEquals("new@example.com", TallatoSDK.SDKUtility.getUserInfo()!!.email)
    }

    @Test
    fun signUpWhereTheOrganisationVerifiesEmailsAsksForItAndResendsTheEmail() {
        // This flag is static, so it is reset in finally; otherwise it would stay on for later
        // tests in the same process.
        SettingsApi.requiresEmailVerification = true
        try {
            val activity = authentication(screen = "sign_up")
            activity.signUpAs("verify@example.com")

            assertEquals(activity.getString(R.string.sign_up_email_verification_required), latestDialogText())
            val asked = ShadowDialog.getLatestDialog() as MaterialDialog
            // Here the negative action is the one that asks for the verification e-mail again.
            asked.getActionButton(DialogAction.NEGATIVE).performClick()
            // Comparing by identity ensures the dialog read next is the new one, not the question
            // still on top.
            Looper.waitFor { ShadowDialog.getLatestDialog() !== asked }
            assertEquals(activity.getString(R.string.msg_verification_email_sent), latestDialogText())
            // Exactly one request for the verification e-mail reaches the backend.
            assertEquals(1, TestBackend.get().account("verify@example.com").data["verification_emails"])
            // An account that is not yet verified cannot get a token.
            assertTrue(cannotSignIn("verify@example.com", "secret1"))
        } finally {
            SettingsApi.requiresEmailVerification = false
        }
    }

    @Test
    fun signUpWithATakenEmailShowsTheServersMessage() {
        // The address is already taken, so the server refuses the sign-up and the dialog shows the
        // server's own message.
        TestBackend.get().createUser("taken@example.com", "secret1")
        authentication(screen = "sign_up").signUpAs("taken@example.com")

        // 10150030: the message, then back
        assertEquals("An account already uses this e-mail address. Check your e-mail to sign in.", latestDialogText())
        assertFalse(TallatoSDK.isLoggedIn())
    }

    @Test
    fun signUpWithPasswordsThatDifferIsNotSent() {
        val activity = authentication(screen = "sign_up")
        activity.fill("first_name" to "Ann", "last_name" to "Lee", "email" to "differ@example.com",
            "password" to "secret1", "confirm_password" to "secret2")
        activity.press("sign_up")

        // The mismatch is caught before anything is sent: no security questions start, the confirm
        // field shows the error, and no account is created.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals("Passwords do not match", (activity.formView("confirm_password") as TextInputLayout).error.toString())
        assertFalse(TestBackend.get().userExists("differ@example.com"))

        // a confirmation that differs only in letter case doesn't match either
        activity.fill("confirm_password" to "Secret1")
        activity.press("sign_up")
        assertEquals("Passwords do not match", (activity.formView("confirm_password") as TextInputLayout).error.toString())
        assertFalse(TestBackend.get().userExists("differ@example.com"))
    }

    @Test
    fun forgotPasswordAsksTheServerForAResetLink() {
        // createUser returns the account record that the backend updates, so the test can watch
        // its data.
        val account = TestBackend.get().createUser("forgot@example.com", "secret1")
        val activity = authentication(screen = "forgot_password")
        activity.fill("email" to "forgot@example.com")
        activity.press("reset_password")

        // Polled until the backend has recorded the reset request.
        Looper.waitFor { account.data["password_reset_requests"] == 1 }
    }

    @Test
    fun profileShowsTheUserAndSavesTheChanges() {
        // signIn creates the account and signs in. The names are set on the record before the
        // screen loads, so the form shows them.
        val account = TestBackend.signIn("profile@example.com", "secret1")
        account.firstName = "Ann"
        account.lastName = "Lee"
        val activity = authentication(screen = "profile")
        // The form fills in only after the profile is fetched, so the test waits for it before
        // editing.
        Looper.waitFor { activity.field("first_name").text.toString() == "Ann" }

        activity.field("last_name").setText("Moreau")
        activity.press("update")

        Looper.waitFor { account.lastName == "Moreau" }
        // Only the edited field changes, and the first name is sent back as it was.
        assertEquals("Ann", account.firstName)
    }

    @Test
    fun changedPasswordSignsInAndTheOldOneNoLonger() {
        TestBackend.signIn("change@example.com", "secret1")
        val activity = authentication(screen = "change_password")
        activity.fill("current_password" to "secret1", "new_password" to "secret22", "confirm_new_password" to "secret22")
        activity.press("change_password")

        // The new password is polled until it works, and only then must the old one fail.
        Looper.waitFor { !cannotSignIn("change@example.com", "secret22") }
        assertTrue(cannotSignIn("change@example.com", "secret1"))
    }

    @Test
    fun pinsThatDifferGetTheMismatchErrorAndMatchingOnesAreSaved() {
        val account = TestBackend.signIn("pin@example.com", "secret1")
        val activity = authentication(screen = "manage_pin")
        activity.findViewById<EditText>(R.id.pinEditText).setText("1234")
        activity.findViewById<EditText>(R.id.confirmPinEditText).setText("4321")
        activity.findViewById<Button>(R.id.saveButton).performClick()
        // Lets the work posted by the click run before the test waits on the server's answer.
        idle(300)

        // 70011 from the server
        Looper.waitFor { activity.findViewById<TextInputLayout>(R.id.confirmPinLayout).error == "The PINs do not match" }
        // A mismatch stores no PIN hash.
        assertNull(account.data["phone_pin_hash"])

        // With matching PINs, saving stores a hash under phone_pin_hash.
        activity.findViewById<EditText>(R.id.confirmPinEditText).setText("1234")
        activity.findViewById<Button>(R.id.saveButton).performClick()
        idle(300)
        Looper.waitFor { account.data["phone_pin_hash"] != null }
    }

    @Test
    fun deactivatingFromTheProfileSignsOutAndTheAccountCannotSignInAgain() {
        val account = TestBackend.signIn("leave@example.com", "secret1")
        val activity = authentication(screen = "profile")
        activity.press("init_delete_account")
        // The delete button may not be in the tree or visible yet, hence the nullable lookup and
        // the isShown check.
        Looper.waitFor { activity.findViewById<Button?>(R.id.deleteButton)?.isShown == true }
        activity.findViewById<Button>(R.id.deleteButton).performClick()
        Looper.waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        Looper.waitFor { !TallatoSDK.isLoggedIn() }
        // The profile path deactivates the account rather than deleting it, and records this under
        // the account status key.
        assertEquals("DEACTIVATED", account.data[Backend.ACCOUNT_STATUS])
        assertTrue(cannotSignIn("leave@example.com", "secret1"))
    }

    @Test
    fun olderDeleteScreenListsTheOrganisationsAndDeletesTheAccount() {
        val account = TestBackend.signIn("delete@example.com", "secret1")
        val activity = authentication(screen = "delete_account")
        // The older screen first loads and shows the organisation's name before the delete button
        // is pressed.
        Looper.waitFor { activity.findViewById<android.widget.TextView?>(R.id.organizationTextView)?.text?.toString() == "Tallato Transit" }

        activity.findViewById<Button>(R.id.deleteButton).performClick()
        Looper.waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        Looper.waitFor { !TallatoSDK.isLoggedIn() }
        // Unlike the profile path, this screen marks the account DELETED.
        assertEquals("DELETED", account.data[Backend.ACCOUNT_STATUS])
        assertTrue(cannotSignIn("delete@example.com", "secret1"))
    }
}
