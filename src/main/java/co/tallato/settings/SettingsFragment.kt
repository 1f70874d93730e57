/*
 * Drives the dynamic settings menu: a SettingsViewModel publishes menu groups, errors and
 * security-question prompts through LiveData, and the fragment renders them in a
 * SettingsMenuAdapter that calls back through MenuClickManager. When offline, menu clicks are
 * blocked with a connection error dialog, except for a few screens. Logout goes through a
 * confirmation dialog and then a blocking progress dialog. A local broadcast receiver dismisses
 * that dialog and reloads the menu once the logout call completes. When the Elerts SDK is enabled,
 * the fragment also owns an Elerts bottom sheet and shows the report result dialog forwarded by
 * the host activity.
 */
package co.tallato.settings

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.BMError
import co.tallato.elerts.ElertsUIComponent
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.settings.menu.SettingsMenuAdapter
import co.tallato.widgets.LinearRecyclerView
import co.tallato.widgets.dynamicmenu.MenuClickManager
import co.tallato.widgets.util.showMaterialDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Calendar
import javax.inject.Inject

class SettingsFragment : BaseMvvmFragment(), MenuClickManager {

    private var logInCalendar: Calendar? = null

    /**
     * Built only in setupElertBottomSheet when the Elerts SDK is enabled; otherwise it stays null
     * and showing it does nothing.
     */
    private var elertBottomSheet: BottomSheetDialog? = null

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private lateinit var settingMenuGroupAdapter: SettingsMenuAdapter

    private var progressDialog: MaterialDialog? = null

    /**
     * Listens for the logout-completed broadcast: it hides the logout progress dialog and reloads
     * the menu so it reflects the signed-out state.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            progressDialog?.dismiss()
            viewModel.loadMenuGroups()
        }
    }

    private lateinit var viewModel: SettingsViewModel

    override fun getAttachedActivity(): Activity? {
        return activity
    }

    override fun onActionSheetClicked(actionSheetType: String?) {
        // String?.equals is null-safe, so a null sheet type matches nothing.
        if (actionSheetType.equals("elerts_action_sheet", ignoreCase = true)) {
            showElertsBottomSheet()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_settings_dynamic, container, false)
    }

    /**
     * Pairs with registerReceiver in onViewCreated, so the receiver does not outlive the fragment.
     */
    override fun onDestroy() {
        viewModel.cleanUp()
        unRegisterReceiver()
        super.onDestroy()
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onLogInInitiated() {
        logInCalendar = Calendar.getInstance()
    }

    /**
     * The progress dialog is built before the confirmation dialog, so the positive action has one
     * to show. The receiver is registered before logout starts, so the completion broadcast cannot
     * be missed.
     */
    override fun onLogOutInitiated() {
        initProgressIndicator()
        context?.showMaterialDialog(R.string.settings_popup_logout_confirmation_title,
            R.string.settings_popup_logout_confirmation_body,
            R.string.settings_popup_signout,
            R.string.receipt_popup_cancel,
            positiveAction = { dialog, _ ->
                dialog.dismiss()
                registerReceiver()
                progressDialog?.show()
                val userInfo = TallatoSDK.SDKUtility.getUserInfo()
                TallatoSDK.logout(activity?.applicationContext)
                if (userInfo != null) {
                    analyticsPlatformAdapter.signOut(1)
                }
            }, negativeAction = { dialog, _ ->
                dialog.dismiss()
            })
    }

    /**
     * Returning true consumes the click after showing the offline dialog; false lets normal
     * navigation continue. An item with no action screen is never blocked.
     */
    override fun onMenuItemClicked(item: MenuItem): Boolean {
        val menuItemAction =
            item.action?.screen
        if (!isOnline()) {
            // Acknowledgments, account photo and notifications stay reachable offline
            if (menuItemAction != null &&
                !menuItemAction.equals("acknowledgments", ignoreCase = true) &&
                !menuItemAction.equals("account_photo", ignoreCase = true) &&
                !menuItemAction.equals("notifications", ignoreCase = true)
            ) {
                connectionErrorDialog()
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        val isLoggedIn =
            TallatoSDK.isLoggedIn()

        // User and security-question checks run only when logged in and online, but the menu
        // reloads on every resume.
        if (isLoggedIn &&
            (ApiUtility.internetIsAvailable(
                activity
            ))
        ) {
            viewModel.checkUserInfo()
            viewModel.checkIfSecurityQuestionsAreAnswered()
        }
        viewModel.loadMenuGroups()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The factory hands out the app component's SettingsViewModel; asking it for any other
        // class fails the require check.
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    require(modelClass == SettingsViewModel::class.java) { "Unexpected argument: $modelClass" }
                    return CustomerMobileApp.component.settingsViewModel as T
                }
            }
        )[SettingsViewModel::class.java]
        observeLiveData()
        analyticsPlatformAdapter.settingsScreenDisplayed()
        // The list observer writes to the lateinit adapter, so initMenuList must run before the
        // first menu groups are delivered.
        initMenuList()
        // contentEquals on a null region gives false, so a missing domain or region falls to the
        // default branding text.
        if (confHelper
                .domain
                ?.region
                .contentEquals("EU")
        ) {
            requireView().findViewById<TextView>(R.id.brandingNameSettingsMenu)
                .setText(R.string.settings_bytetoken)
        } else {
            requireView().findViewById<TextView>(R.id.brandingNameSettingsMenu)
                .setText(R.string.settings_tallato)
        }
        requireView().findViewById<TextView>(R.id.appNameSettingsMenu).text =
            String.format(getString(R.string.settings_mobile_app), getString(R.string.app_name))
        // Renders as "V 4.102.0 (1134)"; the content description reads only the version name.
        requireView().findViewById<TextView>(R.id.appVersionSettingsMenu).text =
            String.format("V %s (%d)", "4.102.0", 1134)
        requireView().findViewById<TextView>(R.id.appVersionSettingsMenu).contentDescription =
            String.format(getString(R.string.settings_app_version_is), "4.102.0")
        if (confHelper.isElertSdkEnabled) {
            setupElertBottomSheet()
        }
        registerReceiver()
    }

    /**
     * Always reports the connection as unavailable: it shows the dialog and returns true.
     */
    override fun onWebViewItemRequiresConnection(): Boolean {
        connectionErrorDialog()
        return true
    }

    override fun shouldUseTaskStack(): Boolean = false


    private fun initMenuList() {
        context?.apply {
            settingMenuGroupAdapter = SettingsMenuAdapter(this, this@SettingsFragment)
            requireView().findViewById<LinearRecyclerView>(R.id.settingsMenuGroupRecyclerView)
                .adapter = settingMenuGroupAdapter
        }
    }

    /**
     * Indeterminate and not cancelable, so it stays up until the logout broadcast dismisses it.
     */
    private fun initProgressIndicator() {
        context?.apply {
            progressDialog = MaterialDialog.Builder(this)
                .content(getString(R.string.loading))
                .progress(true, 0)
                .cancelable(false)
                .build()
        }
    }

    private fun observeLiveData() {
        viewModel.apply {
            settingListLiveData.observe(this@SettingsFragment) { menuGroups ->
                settingMenuGroupAdapter.setMenuGroups(menuGroups)
            }
            // Code 50011 reloads the menu and, not being 50020, also reaches handleError. Code
            // 50020 shows only the session-expired dialog. Every other code goes to handleError.
            errorLiveData.observe(this@SettingsFragment) { bmError: BMError? ->
                bmError?.apply {
                    if (code == 50011) {
                        loadMenuGroups()
                    }
                    if (code == 50020) {
                        showSessionExpiredError(message)
                    } else handleError(this)
                }
            }
            // Each emission opens the security question screen, whatever value is sent.
            enforceSecurityQuestionsLiveData.observe(this@SettingsFragment) {
                val intent = Intent(
                    activity,
                    SecurityQuestionActivity::class.java
                )
                startActivity(intent)
            }
        }
    }


    private fun registerReceiver() {
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(broadcastReceiver, IntentFilter("ACTION_LOGOUT_API_CALL_COMPLETED"))
        }
    }

    private fun setupElertBottomSheet() {
        activity?.apply {
            val elertsUIComponent = ElertsUIComponent()
            elertBottomSheet = BottomSheetDialog(this)
            elertsUIComponent.setupElertsBottomSheet(elertBottomSheet!!,
                this,
                this@SettingsFragment)
            // An activity launched with navigationToOption set to "elerts_report" skips the sheet
            // and opens the report screen straight away.
            if (intent.hasExtra("navigationToOption")) {
                if (intent.getStringExtra("navigationToOption") == "elerts_report") {
                    elertsUIComponent.startElertsReportActivity(this,
                        this@SettingsFragment)
                }
            }
        }
    }

    private fun showElertsBottomSheet() {
        activity?.apply {
            elertBottomSheet?.show()
        }
    }

    /**
     * A single OK button closes this error dialog; it cannot be cancelled by tapping outside or
     * pressing back.
     */
    private fun showSessionExpiredError(errorMsg: String) {
        context?.let {
            MaterialDialog.Builder(it)
                .title(R.string.popup_error)
                .content(errorMsg)
                .cancelable(false)
                .positiveText(R.string.ok)
                .positiveColor(confHelper.dataThemeAccentColor)
                .onPositive { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    private fun unRegisterReceiver() {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver)
        }
    }

    /**
     * The message is chosen in this order: success replaces it with the success text; a failure
     * with code 0 uses the connection error text; otherwise the given message is shown. From
     * SettingsActivity, isSuccess is false only when errorMessage is non-null, so each path there
     * has content.
     */
    fun showElertsDialog(isSuccess: Boolean, errorMessage: String?, errorCode: Int?) {
        var message = errorMessage
        MaterialDialog.Builder(activity!!)
            .title(if (isSuccess) R.string.report_success_pop_up_title else R.string.report_failure_pop_up_title)
            .apply {
                if (isSuccess) {
                    message = getString(R.string.elert_report_success)
                } else if (errorCode != null && errorCode == 0) {
                    message = getString(R.string.report_connection_error_message)
                }
                content(message!!)
            }
            .positiveText(R.string.ok)
            .positiveColor(confHelper.dataThemeAccentColor)
            .onPositive { dialog2, _ -> dialog2.dismiss() }
            .show()
    }
}
