/*
 * Reads the photo file, base64-encodes it on the IO dispatcher and uploads it as a UserPhoto
 * through the repository.
 */
package co.tallato.domain.interactor.userphoto

import android.util.Base64
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.userphoto.UserPhoto
import co.tallato.domain.repository.UserPhotoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Uploads the photo file, base64-encoded, for review.
 */
class SetUserPhoto(
    private val repository: UserPhotoRepository,
    handler: ErrorHandler
) : UseCaseV2<PhotoRequestValues, UserPhotoResponse>(handler) {

    override suspend fun execute(requestValues: PhotoRequestValues): Response<UserPhotoResponse> {
        // The file read blocks, so it runs on Dispatchers.IO; a missing or unreadable file throws
        // from readBytes before any upload.
        val data = withContext(Dispatchers.IO) {
            // NO_WRAP keeps the encoded string free of line breaks.
            Base64.encodeToString(File(requestValues.filePath).readBytes(), Base64.NO_WRAP)
        }
        return repository.setUserPhoto(UserPhoto(data = data))
    }
}
