package co.tallato.userphoto

import android.widget.Button
import android.widget.TextView
import co.tallato.R
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A10: the account photo's review status.
 */
@RunWith(RobolectricTestRunner::class)
class AccountPhotoTest {

    @Test
    fun aPhotoUnderReviewShowsPendingWithoutTheUploadButton() {
        val account = TestBackend.signIn("photo@example.com", "secret1")
        account.data["user_photo"] = mapOf("uuid" to "p1", "data" to "", "status" to "PENDING")
        val activity = Robolectric.buildActivity(AccountPhotoActivity::class.java).setup().get()

        Looper.waitFor { activity.findViewById<TextView>(R.id.textViewStatus)?.text?.toString() == "Pending review" }
        assertFalse(activity.findViewById<Button>(R.id.buttonUploadPhoto).isShown)
    }

    @Test
    fun withoutAPhotoTheUploadButtonIsOffered() {
        TestBackend.signIn("nophoto@example.com", "secret1")
        val activity = Robolectric.buildActivity(AccountPhotoActivity::class.java).setup().get()

        Looper.waitFor { activity.findViewById<TextView>(R.id.textViewStatus)?.text?.toString() == "No photo" }
        Looper.waitFor { activity.findViewById<Button>(R.id.buttonUploadPhoto).isShown }
    }
}
