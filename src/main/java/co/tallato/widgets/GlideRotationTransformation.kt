/*
 * A Glide BitmapTransformation that rotates each bitmap by a fixed angle with filtering, ignoring
 * outWidth and outHeight.
 */
package co.tallato.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Turns the loaded image by the given degrees.
 */
class GlideRotationTransformation(context: Context, private val rotateRotationAngle: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix().apply { postRotate(rotateRotationAngle) }
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The angle goes into the cache key, so, for example, 90 and 180 degree results are stored
        // under "rotate90.0" and "rotate180.0".
        messageDigest.update("rotate$rotateRotationAngle".toByteArray())
    }
}
