/*
 * onCreate reads the pass names and uuids from the intent extras and shows the names. It then
 * sends all the uuids in one activation request, and the answer, delivered on the main thread,
 * sets the status line. onDestroy cancels that request.
 */
package co.tallato.sdk

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import co.tallato.data.net.RestClients
import co.tallato.massdot.R

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The SDK's ticket display: activates the passes it is given on the server and shows them to the
 * inspector until the user is done. Started by [TallatoSDK.SDKUtility.displayTickets].
 */
class DisplayTicketsActivity : Activity() {

    /**
     * These keys must equal the literals "pass_uuids" and "pass_names" that
     * TallatoSDK.SDKUtility.displayTickets puts, because that method writes the strings and
     * doesn't use these constants.
     */
    companion object {
        const val PASS_UUIDS = "pass_uuids"
        const val PASS_NAMES = "pass_names"
    }

    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_tickets)
        // A missing extra becomes an empty list, so the screen shows no names instead of failing
        // on null.
        val names = intent.getStringArrayListExtra(PASS_NAMES) ?: arrayListOf()
        val status = findViewById<TextView>(R.id.displayTicketsStatus)
        findViewById<TextView>(R.id.displayTicketsNames).text = names.joinToString("\n")
        findViewById<Button>(R.id.displayTicketsDone).setOnClickListener { finish() }
        status.setText(R.string.display_tickets_activating)
        val uuids = intent.getStringArrayListExtra(PASS_UUIDS) ?: arrayListOf()
        // The body key "pass_uuids" is the server's field name and is separate from the intent
        // key. Only the first server error's message is shown, and a transport failure shows the
        // generic failed text.
        subscription = RestClients.overtureRestApi().activatePasses(mapOf("pass_uuids" to uuids))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val error = response.error?.firstOrNull()
                if (error == null) status.setText(R.string.display_tickets_active) else status.text = error.message
            }, { status.setText(R.string.display_tickets_failed) })
    }

    override fun onDestroy() {
        // Unsubscribing stops a late answer from setting text on the views of a destroyed
        // activity.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
