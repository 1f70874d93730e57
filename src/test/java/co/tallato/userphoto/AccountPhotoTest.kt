/*
 * Covers the account photo screen against the test backend. Two tests either seed the account's
 * user_photo map or leave it out, then read the status text and the upload button. The third test
 * drives the gallery and crop steps by answering the screen's started-for-result intents itself.
 * It writes a real 4 by 4 PNG where the crop intent asks for output, then checks that the backend
 * stored the upload as PENDING with those bytes in Base64.
 */
package co.tallato.userphoto

import android.widget.Button
import android.widget.TextView
import co.tallato.R
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The account photo's review status; choosing, cropping and uploading a photo.
 */
@RunWith(RobolectricTestRunner::class)
class AccountPhotoTest {

    @Test
    fun aPhotoUnderReviewShowsPendingWithoutTheUploadButton() {
        val account = TestBackend.signIn("photo@example.com", "secret1")
        // GET /users/photo returns this map as user_photo; only its status matters here, so data
        // is left empty.
        account.data["user_photo"] = mapOf("uuid" to "p1", "data" to "", "status" to "PENDING")
        val activity = Robolectric.buildActivity(AccountPhotoActivity::class.java).setup().get()

        Looper.waitFor { activity.findViewById<TextView>(R.id.textViewStatus)?.text?.toString() == "Pending review" }
        // isShown is false when the button or any of its parents is not visible, so a pending
        // photo must leave the button hidden.
        assertFalse(activity.findViewById<Button>(R.id.buttonUploadPhoto).isShown)
    }

    @Test
    fun withoutAPhotoTheUploadButtonIsOffered() {
        TestBackend.signIn("nophoto@example.com", "secret1")
        val activity = Robolectric.buildActivity(AccountPhotoActivity::class.java).setup().get()

        Looper.waitFor { activity.findViewById<TextView>(R.id.textViewStatus)?.text?.toString() == "No photo" }
        // The button is waited for on its own because it may show after the status text.
        Looper.waitFor { activity.findViewById<Button>(R.id.buttonUploadPhoto).isShown }
    }

    /** Native graphics, so the cropped photo's preview decodes from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aChosenAndCroppedPhotoIsUploadedForReview() {
        val account = TestBackend.signIn("upload@example.com", "secret1")
        val activity = Robolectric.buildActivity(AccountPhotoActivity::class.java).setup().get()
        // Granted before the upload flow starts, so choosing from the gallery is not held up by a
        // permission request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Looper.waitFor { activity.findViewById<Button>(R.id.buttonUploadPhoto).isShown }
        activity.findViewById<Button>(R.id.buttonUploadPhoto).performClick()
        // The continue button and then the gallery option only appear in later steps of the flow,
        // so each is waited for before it is clicked.
        Looper.waitFor { activity.findViewById<Button>(R.id.buttonContinue) != null }
        activity.findViewById<Button>(R.id.buttonContinue).performClick()
        Looper.waitFor { activity.findViewById<TextView>(R.id.textViewSelectPhotoFromGallery) != null }
        activity.findViewById<TextView>(R.id.textViewSelectPhotoFromGallery).performClick()

        // The gallery answers with a picture; the crop screen writes its square where it was asked.
        val picked = File(activity.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The gallery request is the first started-for-result intent; answering it with the picked
        // file's uri makes the screen start the crop.
        val gallery = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(activity).nextStartedActivityForResult
        // The crop intent names its output in UCrop.EXTRA_OUTPUT_URI; no crop screen runs, so the
        // test writes the result there itself.
        val output = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        val square = java.io.ByteArrayOutputStream()
        // A real 4 by 4 PNG, unlike the three picked bytes, because under native graphics the
        // preview decodes the cropped file.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", square)
        File(output.path!!).writeBytes(square.toByteArray())
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        // The upload button showing again marks the cropped photo as ready to send.
        Looper.waitFor { activity.findViewById<Button>(R.id.buttonUploadPhoto)?.isShown == true }
        activity.findViewById<Button>(R.id.buttonUploadPhoto).performClick()

        // The backend stores user_photo only for non-empty data that decodes as Base64, so its
        // presence marks the upload as accepted.
        Looper.waitFor { account.data["user_photo"] != null }
        assertEquals("PENDING", (account.data["user_photo"] as Map<*, *>)["status"])
        // The backend keeps the uploaded text as sent, so this holds only if the screen sends the
        // cropped file's bytes unchanged in standard Base64.
        assertEquals(java.util.Base64.getEncoder().encodeToString(square.toByteArray()), (account.data["user_photo"] as Map<*, *>)["data"])
    }
}
