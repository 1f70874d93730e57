/*
 * Signs in an account that has a first and last name, then opens the profile form. An emptied
 * required field blocks the update with its label-based error. The optional phone passes
 * validation and reaches the backend once the required field is filled again.
 */
package co.tallato.formly

import co.tallato.authentication.authentication
import co.tallato.authentication.field
import co.tallato.authentication.formView
import co.tallato.authentication.press
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The store's screens show no server-driven form, so the form rules are tested through the
 * profile form (FormlyAdapter with its text, e-mail, phone and button delegates).
 */
@RunWith(RobolectricTestRunner::class)
class FormlyFormTest {

    @Test
    fun anEmptiedRequiredFieldBlocksTheUpdateAndTheOptionalPhoneIsSentOnceValid() {
        val account = TestBackend.signIn("form@example.com", "secret1")
        account.firstName = "Ann"
        account.lastName = "Lee"
        val activity = authentication(screen = "profile")
        // The form loads the account's values asynchronously, so edits wait until the last name
        // appears.
        Looper.waitFor { activity.field("last_name").text.toString() == "Lee" }

        activity.field("last_name").setText("")
        activity.field("mobile").setText("6175551234")
        activity.press("update")
        assertEquals("Last name is required", (activity.formView("last_name") as TextInputLayout).error)
        assertNull((activity.formView("mobile") as TextInputLayout).error)
        // Gives a blocked update time to reach the backend before checking that nothing was
        // stored.
        Thread.sleep(300)
        assertNull(account.mobile)

        activity.field("last_name").setText("Moreau")
        // Refilling clears the error without a submit, and the next press sends both fields.
        Looper.waitFor { (activity.formView("last_name") as TextInputLayout).error == null }
        activity.press("update")
        Looper.waitFor { account.mobile == "6175551234" }
        assertEquals("Moreau", account.lastName)
    }
}
