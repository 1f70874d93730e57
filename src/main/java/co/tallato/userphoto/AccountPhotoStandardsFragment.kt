/*
 * Inflates the photo standards layout and, when Continue is tapped, replaces the content of the
 * host activity's fragment container with AccountPhotoUploadFragment.
 */
package co.tallato.userphoto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.base.BaseMvvmFragment
import co.tallato.widgets.util.replaceFragment

/**
 * What an account photo must look like, before the user takes or picks one.
 */
class AccountPhotoStandardsFragment : BaseMvvmFragment() {

    override fun onInject() = CustomerMobileApp.component.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(co.tallato.massdot.R.layout.fragment_account_photo_standards, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tap throws if the fragment is no longer attached, because requireActivity is used,
        // or if the host activity is not an AppCompatActivity.
        view.findViewById<Button>(R.id.buttonContinue).setOnClickListener {
            (requireActivity() as AppCompatActivity).replaceFragment(
                AccountPhotoUploadFragment(),
                co.tallato.massdot.R.id.fragment,
                true
            )
        }
    }
}
