/*
 * Lets the user take a photo with the camera or pick one from the gallery, crops it to a square
 * with uCrop, previews it and uploads the cropped file through AccountPhotoViewModel. A tap on the
 * select or try-again button opens a bottom sheet, and each sheet option checks its permission
 * before it launches the camera or a chooser. onActivityResult routes every returned result by
 * request code: a camera or gallery image goes on to cropping, and a crop result becomes photoUri
 * and switches the screen to its confirm state. The upload button sends photoUri's file path to
 * the view model, and a successful upload pops back past the standards screen. onViewCreated must
 * run first, because the listeners and observers depend on viewModel and bottomSheetBehavior.
 */
package co.tallato.userphoto

import android.Manifest
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.base.BaseMvvmFragment
import co.tallato.widgets.emptystateview.EmptyStateLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.IOException

class AccountPhotoUploadFragment : BaseMvvmFragment() {

    /**
     * Absolute path of the latest camera temp file. The camera writes to this file, so the taken
     * picture is read back from this path rather than from the returned Intent.
     */
    private var cameraPhotoPath: String? = null
    /**
     * Absolute path of the latest crop output file, recorded by createImageFile and used to decide
     * which old file to delete.
     */
    private var ucropImagePath: String? = null
    /**
     * The cropped image that is previewed and will be uploaded. It stays null until a crop
     * succeeds, and the upload button does nothing while it is null.
     */
    private var photoUri: Uri? = null

    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayoutCompat>? = null
    private lateinit var viewModel: AccountPhotoViewModel

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Request codes that tell onActivityResult and onRequestPermissionsResult which request a
     * result belongs to.
     */
    companion object {
        private const val TAKE_PICTURE_REQUEST_CODE = 105
        private const val SELECT_PICTURE_REQUEST_CODE = 106
        private const val UCROP_REQUEST_CODE = 69
        private const val CAPTURE_PERMISSIONS_REQUEST_CODE = 203
        private const val CAPTURE_MEDIA_REQUEST_CODE = 204
    }

    /**
     * Does nothing when no camera app resolves the intent or the temp file cannot be created.
     * Creating the file also records cameraPhotoPath, which onActivityResult later reads.
     */
    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity!!.packageManager) != null) {
            // Create the File where the photo should go
            var cameraFile: File? = null
            try {
                cameraFile = createImageFileForCamera(context)
            } catch (ex: IOException) {
                // Error occurred while creating the File
                ex.printStackTrace()
            }
            // Continue only if the File was successfully created
            if (cameraFile != null) {
                // The file is shared as a FileProvider content URI with a write grant so that the
                // camera app can write the picture into it.
                val uri = FileProvider.getUriForFile(context as Activity, getString(co.tallato.massdot.R.string.file_provider_authorities), cameraFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, TAKE_PICTURE_REQUEST_CODE)
            }
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it fires the request and
     * returns false, and a grant is handled in onRequestPermissionsResult, which then starts the
     * camera itself.
     */
    private fun mayRequestCamera(): Boolean {
        if (activity?.checkSelfPermission(CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true
        }

        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(arrayOf(CAMERA), Companion.CAPTURE_PERMISSIONS_REQUEST_CODE)
        } else {
            requestPermissions(arrayOf(CAMERA), Companion.CAPTURE_PERMISSIONS_REQUEST_CODE)
        }
        return false
    }

    /**
     * Same pattern for reading storage. A grant arrives under CAPTURE_MEDIA_REQUEST_CODE and leads
     * to pickFromGallery.
     */
    private fun mayRequestSelectPicture(): Boolean {
        if (activity?.checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true
        }

        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(arrayOf(READ_EXTERNAL_STORAGE), Companion.CAPTURE_MEDIA_REQUEST_CODE)
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), Companion.CAPTURE_MEDIA_REQUEST_CODE)
        }
        return false
    }

    private fun navigateToAccountPhotoFragment() {
        // Pops every entry above the one named after AccountPhotoStandardsFragment, and that entry
        // too, because the flag is inclusive.
        activity?.supportFragmentManager?.popBackStack(AccountPhotoStandardsFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun observeErrorLiveData() {
        // Errors are passed to handleError only while online. The offline case is shown by
        // onOffline instead.
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            if (isOnline())
                handleError(it!!)
        }
    }

    private fun observeUploadPhotoLiveData() {
        // Any emitted value counts as a finished upload and leaves the screen.
        viewModel.uploadUserPhoto.observe(viewLifecycleOwner) {
            navigateToAccountPhotoFragment()
        }
    }

    private fun onSelectPhoto() {
        // The first select and the later try-again open the same sheet, so a retry repeats the
        // whole capture-and-crop flow.
        requireView().findViewById<Button>(R.id.buttonSelectPhoto).setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        requireView().findViewById<TextView>(R.id.buttonTryAgain).setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun onTakePhotoClickListenerOrOnSelectFromGallery() {
        requireView().findViewById<TextView>(R.id.textViewTakePhoto).setOnClickListener {
            // The snackbar shows while the permission dialog is pending. The sheet is hidden in
            // both cases.
            if (!mayRequestCamera()) {
                Snackbar.make(requireView().findViewById(R.id.textViewTakePhoto), co.tallato.massdot.R.string.camera_permission_not_granted, Snackbar.LENGTH_LONG).show()
            } else {
                dispatchTakePictureIntent()
            }
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        requireView().findViewById<TextView>(R.id.textViewSelectPhotoFromGallery).setOnClickListener {
            if (!mayRequestSelectPicture()) {
                Snackbar.make(requireView().findViewById(R.id.textViewTakePhoto), co.tallato.massdot.R.string.storage_read_permission_not_granted, Snackbar.LENGTH_LONG).show()
            } else {
                pickFromGallery()
            }
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun onUploadPhoto() {
        // The result comes back through the uploadUserPhoto or errorLiveData observers, which
        // replace the loading state or leave the screen.
        requireView().findViewById<Button>(R.id.buttonUploadPhoto).setOnClickListener {
            photoUri?.let {
                if (isOnline()) {
                    view?.findViewById<EmptyStateLayout>(R.id.emptyStateLayout)?.showLoading(co.tallato.massdot.R.drawable.ic_camera_filled, co.tallato.massdot.R.string.payment_method_saving)
                    // The crop destination was built with Uri.fromFile, so this path is the local
                    // path of the cropped JPEG.
                    val path = it.path!!
                    viewModel.uploadUserPhoto(path)
                } else {
                    view?.findViewById<EmptyStateLayout>(R.id.emptyStateLayout)?.showError(co.tallato.massdot.R.drawable.warning_material, co.tallato.massdot.R.string.network_connectivity_error, co.tallato.massdot.R.string.network_connectivity_error_message)
                }
            }
        }
    }

    private fun pickFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(Intent.createChooser(intent, getString(co.tallato.massdot.R.string.label_select_picture)), SELECT_PICTURE_REQUEST_CODE)
    }

    /**
     * Nothing starts, and no message is shown, if the output file cannot be created or uri is
     * null. Because the crop is started for this fragment, its result arrives in onActivityResult.
     */
    private fun startCropActivity(fragment: Fragment, uri: Uri?) {
        var ucropImage: File? = null
        try {
            ucropImage = createImageFileForUcrop(context as Activity)
        } catch (ex: IOException) {
            // Error occurred while creating the File
            ex.printStackTrace()
        }
        // Continue only if the File was successfully created
        if (ucropImage != null) {
            val destinationUri = Uri.fromFile(ucropImage)
            val options = UCrop.Options()
            options.setStatusBarColor(confHelper.statusBarColor)
            options.setToolbarColor(confHelper.headerThemeBackgroundColor)
            if (uri != null) {
                // Forces a 1:1 crop and caps the output at 600 by 600 pixels.
                val uCrop = UCrop.of(uri, destinationUri)
                        .withAspectRatio(1.0f, 1.0f)
                        .withMaxResultSize(600, 600).withOptions(options)
                uCrop.start(context as Activity, fragment)
            }
        }
    }

    /**
     * The prefix is the app name with spaces replaced by underscores, plus the type. For example,
     * "My App" with "camera" gives "My_App_camera", and createTempFile adds a unique number and
     * ".jpg". If getExternalFilesDir returns null, createTempFile falls back to the system temp
     * directory.
     */
    @Throws(IOException::class)
    fun createImageFile(context: Context, type: String): File {
        // Create an image file name
        val imageFileName = context.getString(co.tallato.massdot.R.string.app_name).replace(" ", "_") + "_" + type
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // Remove the earlier file of this type unless it still holds the photo to upload
        (if (type.equals("camera", true)) cameraPhotoPath else ucropImagePath)?.takeIf { it != photoUri?.path }?.let { File(it).delete() }
        val image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
        )

        // Remember the path of the camera photo or of the crop output
        if (type.equals("camera", true)) {
            cameraPhotoPath = image.absolutePath
        } else {
            ucropImagePath = image.absolutePath
        }
        return image
    }

    /**
     * Both wrappers only fix the type tag, and the tag decides which remembered path
     * createImageFile replaces.
     */
    @Throws(IOException::class)
    fun createImageFileForCamera(context: Context?): File {
        return createImageFile(context as Activity, "camera")
    }

    @Throws(IOException::class)
    fun createImageFileForUcrop(context: Context?): File {
        return createImageFile(context as Activity, "ucrop")
    }

    /**
     * The branches are checked in order. The RESULT_ERROR branch ignores the request code, and
     * results such as RESULT_CANCELED fall through with no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAKE_PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The picture is read from cameraPhotoPath because the camera wrote it into the file
            // passed as EXTRA_OUTPUT.
            val imageUri = cameraPhotoPath?.let { Uri.fromFile(File(it)) }
            if (imageUri == null) {
                this.view?.let { Snackbar.make(it, co.tallato.sdk.R.string.something_went_wrong, Snackbar.LENGTH_LONG).show() }
            } else {
                startCropActivity(this,imageUri)
            }
        } else if (requestCode == UCROP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            // Deletes the previously previewed crop before replacing it, which is the counterpart
            // of the keep rule in createImageFile.
            photoUri?.path?.let { File(it).delete() }
            // This is null if the returned Intent carries no output URI.
            photoUri = UCrop.getOutput(data)
            if (photoUri == null) {
                this.view?.let { Snackbar.make(it, co.tallato.sdk.R.string.something_went_wrong, Snackbar.LENGTH_LONG).show() }
            } else {
                // Switches to the confirm state: the camera icon and select button are hidden, and
                // upload and try-again are shown.
                view?.findViewById<TextView>(R.id.textViewTitle)?.setText(co.tallato.massdot.R.string.confirm_your_photo)
                view?.findViewById<TextView>(R.id.textViewDescription)?.setText(co.tallato.massdot.R.string.confirm_your_photo_desc)
                view?.findViewById<ImageView>(R.id.imageViewPhoto)?.setImageURI(photoUri)
                view?.findViewById<ImageView>(R.id.imageViewCamera)?.visibility = View.GONE
                view?.findViewById<Button>(R.id.buttonSelectPhoto)?.visibility = View.GONE
                view?.findViewById<Button>(R.id.buttonUploadPhoto)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.buttonTryAgain)?.visibility = View.VISIBLE
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Uses uCrop's error message when there is one, otherwise the generic text.
            this.view?.let { Snackbar.make(it, data?.let { UCrop.getError(it)?.message } ?: getString(co.tallato.sdk.R.string.something_went_wrong), Snackbar.LENGTH_SHORT).show() }
        } else if (requestCode == SELECT_PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val imageUri = data?.data
            if (imageUri == null) {
                this.view?.let { Snackbar.make(it, co.tallato.massdot.R.string.toast_cannot_retrieve_selected_image, Snackbar.LENGTH_SHORT).show() }
            } else {
                startCropActivity(this, imageUri)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(co.tallato.massdot.R.layout.fragment_user_photo_upload, container, false)

    override fun onInject() = CustomerMobileApp.component.inject(this)

    override fun onOffline() {
        view?.findViewById<EmptyStateLayout>(R.id.emptyStateLayout)?.showError(co.tallato.massdot.R.drawable.warning_material, co.tallato.massdot.R.string.network_connectivity_error, co.tallato.massdot.R.string.network_connectivity_error_message)
    }

    override fun onOnline() {
        view?.findViewById<EmptyStateLayout>(R.id.emptyStateLayout)?.showContent()
    }

    /**
     * A single grant continues the action the user tapped, so they need not tap again. A denial or
     * an empty result does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        when (requestCode) {
            CAPTURE_PERMISSIONS_REQUEST_CODE -> if (grantResults.size == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent()
            }
            CAPTURE_MEDIA_REQUEST_CODE -> if (grantResults.size == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery()
            }
        }
    }

    /**
     * viewModel must be set before the observers and the upload listener use it. The sheet starts
     * hidden and opens only from the select or try-again buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(AccountPhotoViewModel::class.java, CustomerMobileApp.component.accountPhotoViewModel)
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayoutCompat>(R.id.bottom_sheet))
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        onSelectPhoto()
        onTakePhotoClickListenerOrOnSelectFromGallery()
        onUploadPhoto()
        observeUploadPhotoLiveData()
        observeErrorLiveData()
    }
}
