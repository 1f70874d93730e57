/*
 * A dialog that lets the user send a pass to another person's email address. newInstance stores
 * the pass UUID and name as arguments, onCreate reads them back and injects dependencies, and
 * onActivityCreated wires email validation and the button handlers. Pressing Send hides this
 * dialog and opens a confirmation; confirming shows it again and calls sendPass, which observes
 * the view model's LiveData and switches the views between form, spinner, success and failure.
 * resultState links the request to the Send button, whose later clicks either close the dialog or
 * ask again. onResume resizes the window, re-checks the email and swaps in an offline message when
 * there is no connection.
 */
package co.tallato.use_tickets.send_ticket_dialog

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.DialogFragment

import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.domain.model.common.Result
import co.tallato.helpers.RxEventBus
import co.tallato.use_tickets.UseTicketsEvents
import co.tallato.widgets.util.isOnline

import com.afollestad.materialdialogs.MaterialDialog
import com.jakewharton.rxbinding.widget.RxTextView

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.send_ticket_to_user_dialog.*

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SendTicketToUserDialog : DialogFragment() {


    companion object {
        /**
         * The argument keys must match the ones onCreate reads with !!, so an instance created
         * without this factory throws a NullPointerException in onCreate.
         */
        fun newInstance(passUuid: String, passName: String): SendTicketToUserDialog {
            val sendTicketDialog = SendTicketToUserDialog()
            val args = Bundle()
            args.putString("PASS_UUID", passUuid)
            args.putString("PASS_NAME", passName)
            sendTicketDialog.arguments = args
            return sendTicketDialog
        }
    }

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private lateinit var passUUID: String
    private lateinit var passName: String

    @Inject
    lateinit var eventBus: RxEventBus

    /**
     * Kept so onDestroy can stop the email text watcher.
     */
    private var subscription: Subscription? = null

    // 1 after a successful send, 2 after a failed one
    private var resultState: Int = 0

    @Inject
    lateinit var sendPassViewModel: SendPassViewModel

    /**
     * Returns without showing anything if the fragment has no activity. Cancelling the
     * confirmation by back press or outside tap only shows the main dialog again, so the user can
     * edit the address.
     */
    private fun askSendPassConfirmation() {
        val host = activity ?: return
        MaterialDialog.Builder(host)
            .content(String.format(getString(R.string.send_ticket_dialog_confirmation), email.text.toString()))
            .positiveText(R.string.ok)
            .onPositive { confirmationPopUp, _ ->
                confirmationPopUp.dismiss()
                // The Send click hid the main dialog, so it is shown again before the spinner and
                // result appear in it.
                dialog?.show()
                sendPass()
            }
            .negativeText(R.string.popup_cancel)
            .onNegative { confirmationPopUp, _ ->
                confirmationPopUp.dismiss()
                dialog?.dismiss()
            }
            .cancelListener { dialog?.show() }
            .show()
    }

    private fun closeKeyBoard(windowToken: IBinder) {
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * showProgressBar and hideProgressBar toggle between the form and the spinner. INVISIBLE keeps
     * each view's space, so the dialog does not change size while loading.
     */
    private fun hideProgressBar() {
        message.visibility = View.VISIBLE
        email_layout.visibility = View.VISIBLE
        buttonLayout.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
    }

    private fun isValidEmail(emailStr: String): Boolean {
        return if (Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
            email_layout.error = ""
            true
        } else {
            email_layout.error = getString(R.string.sign_in_invalid_email)
            false
        }
    }

    private fun sendPass() {
        closeKeyBoard(email.windowToken)
        val data = sendPassViewModel.sendPass(passUUID, email.text.toString())
        // The fragment is the lifecycle owner, so updates stop once it is destroyed.
        data.observe(this) { result ->
            if (result != null) {
                when (result) {
                    is Result.Loading -> showProgressBar()
                    is Result.Success -> {
                        // On success only the Send button stays visible, relabelled OK, and
                        // resultState 1 makes its next click post the reload event and close.
                        hideProgressBar()
                        email_layout.visibility = View.GONE
                        cancel.visibility = View.GONE
                        send.text = getString(R.string.ok)
                        message.text = getString(R.string.msg_send_ticket_success)
                        title.text = getString(R.string.send_ticket_success_alert_title)
                        resultState = 1
                        analyticsPlatformAdapter.featureSendTicket(passUUID, passName, "success", "")
                    }
                    is Result.Failure -> {
                        hideProgressBar()
                        // The failure view appears only when bmError has entries, and it shows the
                        // first message. Otherwise hideProgressBar restores the form with the same
                        // email so the user can retry.
                        if (result.bmError.isNotEmpty()) {
                            email_layout.visibility = View.GONE
                            send.visibility = View.GONE
                            cancel.text = getString(R.string.ok)
                            message.text = result.bmError.first().message
                            title.text = getString(R.string.send_ticket_failure_alert_title)
                            analyticsPlatformAdapter.featureSendTicket(passUUID, passName, "failure", result.bmError.first().message)
                        }
                        resultState = 2
                    }
                }
            }
        }
    }

    private fun showProgressBar() {
        message.visibility = View.INVISIBLE
        email_layout.visibility = View.INVISIBLE
        buttonLayout.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog and the fragment are both made non-cancelable, so only the buttons can close
        // it. Send stays disabled until a valid address has been typed.
        dialog?.setCancelable(false)
        send.isEnabled = false
        isCancelable = false
        // RxTextView emits the current text when subscribed. The throttle passes a value only
        // after typing pauses for 500 ms, and skip(1) drops the first value that gets through.
        // observeOn moves the result to the main thread before views are touched.
        subscription = RxTextView.textChanges(email)
            .throttleWithTimeout(500, TimeUnit.MILLISECONDS)
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .map { text: CharSequence -> text.toString() }
            .map { text: String -> isValidEmail(text) }
            .subscribe { isValid: Boolean -> send.isEnabled = isValid }
        cancel.setOnClickListener {
            dialog?.dismiss()
        }

        send.setOnClickListener {
            // Any resultState other than 1, including after a failure, starts the confirmation
            // flow again.
            if (resultState == 1) {
                eventBus.postEvent(UseTicketsEvents.ClearCacheReload())
                dialog?.dismiss()
            } else {
                // hide keeps the dialog and its views alive, so the confirmation callbacks can
                // show or dismiss it later.
                dialog?.hide()
                askSendPassConfirmation()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        passUUID = arguments?.getString("PASS_UUID")!!
        passName = arguments?.getString("PASS_NAME")!!
        // Injection happens here, before onActivityCreated and sendPass use the injected fields.
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.send_ticket_to_user_dialog, container, false)
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Re-validates text already in the field, because the throttled stream does not emit for
        // it.
        if (email.text.toString().isNotEmpty()) {
            send.isEnabled = isValidEmail(email.text.toString())
        }
        // Checked only on resume. Offline, the form is replaced by a connection error and only the
        // Cancel button remains, relabelled as dismiss.
        if (!activity!!.isOnline()) {
            title.text = getString(R.string.change_password_popup_conErrorTitle)
            message.text = getString(R.string.change_password_Popup_con_error_body)
            send.visibility = View.GONE
            email_layout.visibility = View.GONE
            cancel.text = getString(R.string.popup_dismiss)
        }
    }
}
