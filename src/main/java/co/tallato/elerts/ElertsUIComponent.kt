/*
 * Builds a bottom sheet with report, view-alerts and call buttons and starts the matching flow for
 * each. setupElertsBottomSheet is the entry point: it inflates the sheet, stores the three buttons
 * in the lateinit fields, attaches their listeners and installs the view as the dialog content, so
 * those fields stay unset until it runs. Each listener hides the dialog before acting, and the
 * report and alerts paths share the same connectivity check before launching anything.
 */
package co.tallato.elerts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import androidx.fragment.app.Fragment
import co.tallato.base.BaseMvvmFragment
import co.tallato.massdot.R
import co.tallato.sdk.Api.ApiUtility
import co.tallato.settings.SettingsFragment
import co.tallato.widgets.util.Util
import com.google.android.material.bottomsheet.BottomSheetDialog

class ElertsUIComponent {
    private lateinit var reportProblem: Button
    private lateinit var viewAlert: Button
    private lateinit var call: Button

    private fun setupCallBtnClickListener(callBtnView: Button, elertsBottomSheetDialog: BottomSheetDialog,activity:Activity) {
        callBtnView.setOnClickListener {
            elertsBottomSheetDialog.hide()
            startCallPrompt(activity)
        }
    }

    private fun setupReportClickListener(reportBtnView: Button, elertsBottomSheetDialog: BottomSheetDialog,activity:Activity, fragment: Fragment) {
        reportBtnView.setOnClickListener {
            elertsBottomSheetDialog.hide()
            startElertsReportActivity(activity,fragment)
        }
    }
    private fun setupViewAlertsClickListener(reportBtnView: Button, elertsBottomSheetDialog: BottomSheetDialog,activity:Activity, fragment: Fragment) {
        reportBtnView.setOnClickListener {
            elertsBottomSheetDialog.hide()
            startAlertsActivity(activity,fragment)
        }
    }
    private fun startAlertsActivity(activity:Activity, fragment: Fragment){
        when {
            // Launches unless the device is offline while the host is a SettingsFragment; only
            // that case reaches the connection error dialog, so from any other fragment the screen
            // opens even with no connection.
            ApiUtility.internetIsAvailable(activity) || !(fragment is SettingsFragment) -> {
                // The target activity class is resolved from its fully qualified name through
                // Util.getClass, and the Intent below is built on that class.
                val ecuiComponentActivityClass = Util.getClass("com.elerts.ecsdk.ui.ECUISDK")

                // The view_alerts string travels as the "title" extra of the launched screen.
                val fragmentArgs = Bundle()
                fragmentArgs.putString("title", activity.getString(R.string.view_alerts))

                val i = Intent(activity, ecuiComponentActivityClass)
                i.putExtras(fragmentArgs)
                activity.startActivity(i)
            }
            else -> {
                (fragment as BaseMvvmFragment).connectionErrorDialog()
            }
        }
    }

    /**
     * The call prompt is reached through Util.invokeECUIUtilMethod by method name, with a null
     * second argument and the activity.
     */
    private fun startCallPrompt(activity:Activity) {
        Util.invokeECUIUtilMethod("showCallPromptDialog", null, activity)
    }

    fun setupElertsBottomSheet(elertsBottomSheetDialog: BottomSheetDialog,activity:Activity, fragment: Fragment){
        val inflater = LayoutInflater.from(activity)
        // Inflated with no parent because the dialog, not a view group, becomes its container
        // through setContentView below.
        val elertsBottomSheetView = inflater.inflate(R.layout.elerts_bottom_sheet, null)

        reportProblem = elertsBottomSheetView.findViewById(R.id.reportBtn)
        setupReportClickListener(reportProblem, elertsBottomSheetDialog, activity, fragment)
        viewAlert = elertsBottomSheetView.findViewById(R.id.viewAlertsBtn)
        setupViewAlertsClickListener(viewAlert, elertsBottomSheetDialog, activity, fragment)
        call = elertsBottomSheetView.findViewById(R.id.callBtn)
        setupCallBtnClickListener(call, elertsBottomSheetDialog, activity)

        elertsBottomSheetDialog.setContentView(elertsBottomSheetView)

    }
    /**
     * Uses the same online-or-not-settings check as startAlertsActivity; when it passes, it
     * registers the user and organization with the application, then fetches organizations with
     * the application, the activity and a true flag.
     */
    fun startElertsReportActivity(activity:Activity, fragment: Fragment){
        when {
            ApiUtility.internetIsAvailable(activity) || !(fragment is SettingsFragment) -> {
                Util.regUserAndOrgForECUI(activity.application)
                Util.getOrgs(activity.application, activity, true)
            }
            else -> {
                (fragment as BaseMvvmFragment).connectionErrorDialog()
            }
        }
    }

}
