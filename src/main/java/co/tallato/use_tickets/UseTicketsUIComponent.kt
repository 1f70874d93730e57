/*
 * Drives the shared per-pass sheet of the tickets pages and applies four configured colours to
 * their refresh spinners. setupBottomSheet must run first, because the row views are lateinit and
 * every show or hide method touches them. A page then sets the current pass, chooses which rows to
 * show, and shows the dialog. Each row dismisses the sheet first, then acts on whichever pass is
 * held at the time of the tap.
 */
package co.tallato.use_tickets

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.tallato.R
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.Pass
import co.tallato.use_tickets.send_ticket_dialog.SendTicketToUserDialog

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The per-pass "more" sheet of the tickets pages (details, repurchase, send to another user,
 * resend receipt) and the colours the pages share.
 */
class UseTicketsUIComponent {

    /**
     * The tickets hub shows the unread count that a page learns from the server.
     */
    interface NotificationsListener {
        fun onUnreadNotificationsCountChanged(unreadNotificationsCount: Int)
    }

    /**
     * Null until assignPassToRepurchase is called. While it is null, the details and transfer rows
     * only close the sheet, and repurchase sends a null product uuid.
     */
    private var pass: Pass? = null
    /**
     * These lateinit rows are set only in setupBottomSheet; any show or hide call before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewDetails: TextView
    private lateinit var moveToCloud: TextView
    private lateinit var repurchase: TextView
    private lateinit var transferPass: TextView
    private lateinit var resendReceipt: TextView

    fun setSwipeRefreshLayoutColorSchemes(swipeRefreshLayout: SwipeRefreshLayout, confHelper: ConfHelper) {
        // The spinner cycles through these four configured colours in the order given.
        swipeRefreshLayout.setColorSchemeColors(
            confHelper.getAccentThemeBacgroundColor(), confHelper.getHeaderThemeAccentColor(),
            confHelper.getBackgroundThemeBackgroundColor(), confHelper.getDataThemeAccentColor()
        )
    }

    /**
     * Builds the sheet's rows once; [page] names the page for the receipt request, and transfer
     * (send to another user) is offered only when [transferEnabled].
     */
    fun setupBottomSheet(dialog: BottomSheetDialog, activity: Activity, fragment: Fragment, page: String,
                         transferEnabled: Boolean) {
        val view = activity.layoutInflater.inflate(R.layout.use_tickets_more_options_bottom_sheet, null)
        dialog.setContentView(view)
        viewDetails = view.findViewById(R.id.viewTicketDetails)
        moveToCloud = view.findViewById(R.id.moveToCloud)
        repurchase = view.findViewById(R.id.repurchase)
        transferPass = view.findViewById(R.id.transferPass)
        resendReceipt = view.findViewById(R.id.resendReceipt)
        // The transfer row's visibility is fixed here, since no method below changes it.
        transferPass.visibility = if (transferEnabled) View.VISIBLE else View.GONE

        viewDetails.setOnClickListener {
            dialog.dismiss()
            pass?.let {
                // The details dialog uses the pass's label as its title and its status as its
                // text.
                MaterialDialog.Builder(activity)
                    .title(it.labelName)
                    .content(it.status)
                    .positiveText(R.string.ok)
                    .show()
            }
        }
        repurchase.setOnClickListener {
            dialog.dismiss()
            // The extra carries the product uuid of the pass's order item, or null if the pass,
            // order item or product is missing.
            activity.startActivity(Intent(activity, BuyTicketsActivity::class.java)
                .putExtra("productUUIDOfRepurchasePass", pass?.orderItem?.product?.uuid))
        }
        transferPass.setOnClickListener {
            dialog.dismiss()
            pass?.let {
                // The page name becomes the dialog's tag in the fragment's child fragment manager.
                SendTicketToUserDialog.newInstance(it.uuid, it.labelName)
                    .show(fragment.childFragmentManager, page)
            }
        }
        resendReceipt.setOnClickListener {
            dialog.dismiss()
            // Without an order uuid, the tap only closes the sheet.
            val orderUuid = pass?.orderItem?.orderUuid ?: return@setOnClickListener
            // Only a TicketHistoryFragment sends the receipt; on other pages the row just closes
            // the sheet.
            if (fragment is TicketHistoryFragment) fragment.resendReceipt(orderUuid)
        }
    }

    fun assignPassToRepurchase(pass: Pass) {
        this.pass = pass
    }

    fun showViewTicketDetailsLabel() {
        viewDetails.visibility = View.VISIBLE
    }

    fun hideMoveToCloudLabel() {
        moveToCloud.visibility = View.GONE
    }

    fun showResendReceipt() {
        resendReceipt.visibility = View.VISIBLE
    }

    fun hideResendReceipt() {
        resendReceipt.visibility = View.GONE
    }

    fun showRepurchaseLabel() {
        repurchase.visibility = View.VISIBLE
    }

    fun hideRepurchaseLabel() {
        repurchase.visibility = View.GONE
    }
}
