package co.tallato.domain.interactor.userphoto

/**
 * The cropped photo file to upload.
 */
class PhotoRequestValues(val filePath: String)
