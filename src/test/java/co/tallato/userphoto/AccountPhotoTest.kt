package co.tallato.userphoto

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import co.tallato.R
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.util.Base64

/**
 * A10 the account photo's review status; A11 choosing, cropping and uploading one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    fun aChosenPictureIsCroppedSquareUploadedAndThenUnderReview() {
        val account = TestBackend.signIn("upload@example.com", "secret1")
        val activity = Robolectric.buildActivity(AccountPhotoActivity::class.java).setup().get()
        Looper.waitFor { activity.findViewById<Button>(R.id.buttonUploadPhoto).isShown }
        activity.findViewById<Button>(R.id.buttonUploadPhoto).performClick()
        Looper.waitFor { activity.findViewById<Button?>(R.id.buttonContinue) != null }
        activity.findViewById<Button>(R.id.buttonContinue).performClick()
        Looper.waitFor { activity.findViewById<TextView?>(R.id.textViewSelectPhotoFromGallery) != null }
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<TextView>(R.id.textViewSelectPhotoFromGallery).performClick()

        // the gallery hands back an 800 x 500 picture
        val picture = File(activity.cacheDir, "picture.png")
        FileOutputStream(picture).use { Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val gallery = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        // the crop screen runs and answers
        val crop = shadowOf(activity).nextStartedActivityForResult
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get()
        assertEquals(shadowOf(cropScreen).resultIntent?.extras?.get(UCrop.EXTRA_ERROR).toString() + " " + crop.intent.component,
            Activity.RESULT_OK, shadowOf(cropScreen).resultCode)
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        Looper.waitFor { activity.findViewById<Button>(R.id.buttonUploadPhoto).isShown }
        activity.findViewById<Button>(R.id.buttonUploadPhoto).performClick()

        Looper.waitFor { activity.findViewById<TextView?>(R.id.textViewStatus)?.text?.toString() == "Pending review" }
        val photo = account.data["user_photo"] as Map<*, *>
        val bytes = Base64.getDecoder().decode(photo["data"] as String)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        assertEquals(500, options.outWidth)
        assertEquals(500, options.outHeight)
    }
}
