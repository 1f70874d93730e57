/*
 * Lets the user type a voucher code, redeems it and then shows a success or invalid state. When
 * every cell is filled, VoucherCodeView calls onComplete, which checks connectivity and asks
 * VoucherRedeemViewModel to redeem the code. The view model's result, loading and error LiveData
 * are observed against the view lifecycle. They drive the pin and success layouts, the progress
 * bar and the failure message. Each outcome also sends an accessibility announcement and an
 * analytics event. The view model comes from a factory that hands back the app component's
 * instance.
 */
package co.tallato.voucher_redeem

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent

import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.ticket_storage.TicketStorageHelper
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.voucher_redeem.widgets.VoucherCodeView
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.postDelay
import co.tallato.widgets.util.show

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_voucher_redeem.*

class VoucherRedeemFragment : BaseMvvmFragment(), VoucherCodeView.VoucherCodeCompletionListener {


    @Inject
    lateinit var ticketStorageHelper: TicketStorageHelper

    @Inject
    lateinit var preference : SharedPreferences

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private lateinit var voucherRedeemViewModel: VoucherRedeemViewModel

    override fun onInject() {
        CustomerMobileApp.component.inject(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voucher_redeem, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory accepts only VoucherRedeemViewModel and throws for any other class.
        // ViewModelProvider keeps the created instance for this fragment, so the factory runs
        // again only when no instance is stored.
        voucherRedeemViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass != VoucherRedeemViewModel::class.java) {
                    throw IllegalArgumentException("Unexpected argument: $modelClass")
                }
                val viewModel = CustomerMobileApp.component.getVoucherRedeemViewModel()

                return viewModel as T
            }
        }).get(VoucherRedeemViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        voucherCode.focus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The same configured length sets both the prompt text and the number of input cells. With
        // a length of 8, the message is formatted with 8 and the view shows 8 cells.
        message.text = getString(R.string.voucher_redeem_enter_msg, confHelper.voucherCodeLength)
        voucherCode.updateItemCount(confHelper.voucherCodeLength)
        voucherCode.setCompletionListner(this)
        viewTicketsButton.setOnClickListener {
            startUseTicketsActivity()
        }

        // The observers use viewLifecycleOwner, so they are dropped when the view is destroyed and
        // registered again with each new view.
        initializeLiveDataObserver()

        // The content description is set after message.text has been formatted, so screen readers
        // read the actual prompt.
        voucherCode.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        voucherCode.contentDescription = message.text
        voucherCode.sendAccessibilityEvent(
            AccessibilityEvent.TYPE_VIEW_FOCUSED)
        analyticsPlatformAdapter.voucherCodeScreenDisplayed()
    }

    private fun initializeLiveDataObserver() {


        observeResultLiveData()

        observeDisplayLoadingLiveData()

        observeErrorLiveData()

    }

    // Reads the ticket storage preference that is passed along with every redeem request.
    private fun isSavePassToDevice() = ticketStorageHelper.isSaveToDevice()

    private fun observeDisplayLoadingLiveData() {
        // A null loading value is ignored and leaves the progress bar as it is.
        voucherRedeemViewModel.displayLoading.observe(viewLifecycleOwner, { isLoading ->
            isLoading?.let {
                if (it) {
                    progressBar.show()
                } else {
                    progressBar.hide()
                }
            }
        })
    }

    private fun observeErrorLiveData() {
        voucherRedeemViewModel.errorResult.observe(viewLifecycleOwner, { bmError ->
            bmError?.let {
                when (it.code) {
                    // Error code for an invalid voucher code
                    66704 -> showVoucherCodeInvalid()
                    else -> {
                        handleError(it)
                    }
                }
            }
        })
    }

    private fun observeResultLiveData() {
        // A false result is handled the same way as error code 66704, by showing the invalid-code
        // state.
        voucherRedeemViewModel.voucherRedeemResult.observe(viewLifecycleOwner, { success ->
            success?.let {
                if (it) {
                    pinLayout.visibility = View.GONE
                    successLayout.visibility = View.VISIBLE
                    checkmark.isSelected = true
                    // The announcement and focus event are queued through postDelay with 200 after
                    // successLayout has been made visible, rather than being sent at once.
                    postDelay(this@VoucherRedeemFragment, 200, {
                        successLayout.apply {
                            announceForAccessibility(voucherCodeSuccess.text.toString() + " \n " + successMessage.text)
                            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        }
                    })
                    voucherCode.clear()
                    analyticsPlatformAdapter.voucherCodeApplied("success", "")
                } else {
                    showVoucherCodeInvalid()
                }
            }
        })
    }


    internal fun performRedeemVoucherRequest() {
        if (isOnline()) {
            // Sends the fixed "tvm_voucher_order" value along with the entered code and the
            // save-to-device preference.
            voucherRedeemViewModel.redeemVoucherCode("tvm_voucher_order", voucherCode.getValue(), isSavePassToDevice())
        } else {
            showNetworkUnavailableAlert()
        }
    }

    private fun showNetworkUnavailableAlert() {
        // The retry callback calls performRedeemVoucherRequest again, which checks connectivity
        // once more, so a retry while still offline shows this alert again.
        connectionErrorDialog(R.string.autoload_retry, false, R.string.ok, false, { performRedeemVoucherRequest() })
    }

    // Hides the prompt, shows the failure message, announces it and clears the cells so the user
    // can type a new code.
    private fun showVoucherCodeInvalid() {
        message.visibility = View.GONE
        failureMessage.visibility = View.VISIBLE
        voucherCode.apply {
            announceForAccessibility(failureMessage.text)
        }
        voucherCode.clear()
        analyticsPlatformAdapter.voucherCodeApplied("failure", getString(R.string.voucher_redeem_invalid_code_msg))
    }

    private fun startUseTicketsActivity() {
        val builder: TaskStackBuilder

        // The double-bang throws if the fragment is not attached to an activity. TaskStackBuilder
        // puts UseTicketsActivity's declared parent activities beneath it, so Back moves through
        // them.
        builder = TaskStackBuilder.create(activity!!)
        builder.addNextIntentWithParentStack(Intent(context, UseTicketsActivity::class.java))
        // Start the new chain of activities
        builder.startActivities()
    }

    // Called by VoucherCodeView once the code is complete. performRedeemVoucherRequest repeats the
    // online check, and the announcement follows only on the online path.
    override fun onComplete() {
        if (isOnline()) {
            performRedeemVoucherRequest()
            voucherCode.announceForAccessibility(getString(R.string.submitting_voucher_code))
        } else {
            showNetworkUnavailableAlert()
        }
    }

}
