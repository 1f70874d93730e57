/*
 * Shows the account photo and its review status from AccountPhotoViewModel, and opens
 * AccountPhotoStandardsFragment when the upload button is pressed. onViewCreated binds the view
 * model, shows a loading state, wires the button and observes setUserPhotoLiveData. onResume then
 * asks for a load, so the photo is fetched again each time the screen resumes. Each emitted
 * UserPhoto replaces the loading state with content, sets the status text, colour, description and
 * upload button from the status, and draws any Base64 image data.
 */
package co.tallato.userphoto

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.userphoto.UserPhoto
import co.tallato.widgets.emptystateview.EmptyStateLayout
import co.tallato.widgets.util.replaceFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class AccountPhotoFragment : BaseMvvmFragment() {
    lateinit var viewModel: AccountPhotoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment object across configuration changes, but its view is still destroyed
        // and rebuilt, so onViewCreated runs again each time.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(co.tallato.massdot.R.layout.fragment_account_photo, container, false)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated, so the lateinit viewModel is already assigned here; calling it
        // on every resume refreshes the status whenever the screen becomes visible again.
        viewModel.loadUserPhoto()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val accountPhotoViewModel = CustomerMobileApp.component.accountPhotoViewModel
        // The injected instance is handed to the provider so it survives configuration changes
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            // The factory ignores modelClass and returns the injected instance; the provider only
            // calls it when this owner has no AccountPhotoViewModel stored yet, and reuses the
            // stored one after that.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = accountPhotoViewModel as T
        }).get(AccountPhotoViewModel::class.java)
        // The nullable lookup and safe call skip the loading state if the layout has no
        // emptyStateLayout; setUserPhoto later switches it to content.
        requireView().findViewById<EmptyStateLayout?>(R.id.emptyStateLayout)?.showLoading(
            co.tallato.massdot.R.drawable.ic_camera_filled,
            co.tallato.massdot.R.string.loading
        )

        onUploadPhoto()
        observeSetUserPhotoLiveData(view.context)
    }

    /**
     * Bound to viewLifecycleOwner, so the observer is removed with the view and added again for
     * the next one; context is the view's own context.
     */
    private fun observeSetUserPhotoLiveData(context: Context) =
        viewModel.setUserPhotoLiveData.observe(viewLifecycleOwner) {
            setUserPhoto(it, context)
        }

    private fun onUploadPhoto() {
        // Pressing upload swaps the standards screen into the activity's fragment container; the
        // cast assumes the host is an AppCompatActivity.
        requireView().findViewById<Button>(R.id.buttonUploadPhoto).setOnClickListener {
            (context as AppCompatActivity).replaceFragment(
                AccountPhotoStandardsFragment(),
                co.tallato.massdot.R.id.fragment,
                true
            )
        }
    }

    /**
     * Handles one emission. For example, "PENDING" gives yellow pending text and hides upload,
     * while a null photo, "MISSING" or any unknown status falls back to the missing state.
     */
    private fun setUserPhoto(userPhoto: UserPhoto?, context: Context) {
        requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayout).showContent()
        when (userPhoto?.status) {
            "ACCEPTED" -> {
                requireView().findViewById<TextView>(R.id.textViewStatus)
                    .setText(co.tallato.massdot.R.string.accepted)
                requireView().findViewById<TextView>(R.id.textViewStatus)
                    .setTextColor(ContextCompat.getColor(context, co.tallato.massdot.R.color.v3_photo_green))
                requireView().findViewById<TextView>(R.id.textViewDescription)
                    .setText(co.tallato.massdot.R.string.account_photo_accepted)
                requireView().findViewById<Button>(R.id.buttonUploadPhoto).visibility = View.GONE
            }

            "PENDING" -> {
                requireView().findViewById<TextView>(R.id.textViewStatus)
                    .setText(co.tallato.massdot.R.string.pending)
                requireView().findViewById<TextView>(R.id.textViewStatus)
                    .setTextColor(ContextCompat.getColor(context, co.tallato.massdot.R.color.v3_photo_yellow))
                requireView().findViewById<TextView>(R.id.textViewDescription)
                    .setText(co.tallato.massdot.R.string.account_photo_pending)
                requireView().findViewById<Button>(R.id.buttonUploadPhoto).visibility = View.GONE
            }

            "REJECTED" -> {
                requireView().findViewById<TextView>(R.id.textViewStatus)
                    .setText(co.tallato.massdot.R.string.rejected)
                requireView().findViewById<TextView>(R.id.textViewStatus)
                    .setTextColor(ContextCompat.getColor(context, co.tallato.massdot.R.color.v3_photo_red))
                requireView().findViewById<TextView>(R.id.textViewDescription)
                    .setText(co.tallato.massdot.R.string.account_photo_rejected)
                requireView().findViewById<Button>(R.id.buttonUploadPhoto).visibility = View.VISIBLE
            }

            "MISSING" -> {
                setUserPhotoMissing()
            }

            else -> {
                setUserPhotoMissing()
            }
        }

        // Drawing the image does not depend on the status; null or empty data leaves the ImageView
        // showing whatever it had before.
        userPhoto?.data?.let {
            if (it.isNotEmpty()) {
                val decodedBytes: ByteArray? = Base64.decode(userPhoto.data, Base64.DEFAULT)
                decodedBytes ?: return@let
                activity?.let {
                    // Skipped when the fragment has no activity; both Glide caches are off, so the
                    // freshly decoded bytes are drawn and no earlier copy of the photo is reused.
                    Glide.with(it)
                        .load(decodedBytes)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(requireView().findViewById<ImageView>(R.id.imageViewAccountPhoto))
                }
            }
        }
    }

    private fun setUserPhotoMissing() {
        // Does nothing without a context; otherwise it shows gray missing text and keeps the
        // upload button visible so a photo can be added.
        context?.let {
            requireView().findViewById<TextView>(R.id.textViewStatus)
                .setText(co.tallato.massdot.R.string.account_photo_missing_text)
            requireView().findViewById<TextView>(R.id.textViewStatus)
                .setTextColor(ContextCompat.getColor(it, co.tallato.sdk.R.color.v3_photo_gray))
            requireView().findViewById<Button>(R.id.buttonUploadPhoto).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textViewDescription)
                .setText(co.tallato.massdot.R.string.account_photo_missing)
        }
    }
}
