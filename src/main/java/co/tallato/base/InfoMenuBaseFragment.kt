package co.tallato.base

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import co.tallato.R

/** Derive from this fragment when you want your content screen to have an option to show the
 * about content screen dialog with support for handling showing the dialog on first open*/
abstract class InfoMenuBaseFragment : BaseMvvmFragment() {

    /** When true, will automatically show the about content dialog if it hasn't been shown
     * on this screen yet*/
    var optionsMenuEnabled = false
    lateinit var sharedPreferences: SharedPreferences

    abstract fun showAboutScreenDialog()

    /** Used to identify what screen the user is viewing in order to save into and load from
     * SharedPreferences when checking whether or not the user has seen this about content dialog*/
    abstract val screenName: String?

    private var popupPending: Boolean = false

    /**
     * The dialog is deferred to onResume so it opens only once the screen is visible. Clearing the
     * flag keeps later resumes of the same view from showing it again.
     */
    override fun onResume() {
        super.onResume()
        if (popupPending) {
            showAboutScreenDialog()
            // Records this screen as seen, so the default shouldShowPopupOnFirstOpen returns false
            // from now on.
            sharedPreferences.edit().putBoolean(screenName, true).apply()
            popupPending = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // optionsMenuEnabled must be set before onViewCreated runs. Setting it afterwards never
        // schedules the first-open popup.
        if (optionsMenuEnabled) {
            popupPending = shouldShowPopupOnFirstOpen()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_info, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val infoMenuItem = menu.findItem(R.id.info)
        // The action view is replaced on every prepare, so the icon, tint and click listener are
        // reapplied each time.
        infoMenuItem.setActionView(R.layout.menu_item_page_info_layout)
        infoMenuItem.actionView?.let { actionView ->
            actionView.findViewById<ImageView>(R.id.infoImageView)?.also {
                it.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_info_filled))
                it.imageTintList = ColorStateList.valueOf(confHelper.headerThemePrimaryTextColor)
                it.contentDescription = it.resources.getString(R.string.info_image_description)
            }
            actionView.setOnClickListener {
                showAboutScreenDialog()
            }
        }
    }

    /** Allows subclasses to override this if they want to detect some other state on the screen
     * such as if this page was opened without data to show and thus will have the popup shown
     * regardless of if it's been shown before or not*/
    open fun shouldShowPopupOnFirstOpen(): Boolean {
        // A screen with no stored entry reads as false, so it counts as not yet seen.
        return !sharedPreferences.getBoolean(screenName, false)
    }
}
