/*
 * Base activity that injects ConfHelper, sets the subclass layout, and styles the toolbar and
 * status bar from its theme values. It implements MenuClickManager with handlers that do nothing
 * or return false, so subclasses override only what they need. It also receives the result for
 * request code 110: on success it opens BuyTicketsActivity with a product_uuid or fare_id extra
 * taken from the returned data, and in every case for that code it finishes itself.
 */
package co.tallato.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.widgets.dynamicmenu.MenuClickManager

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

abstract class ToolbarActivity : BaseActivity(), MenuClickManager {

    @Inject
    lateinit var confHelper: ConfHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applicationComponent = CustomerMobileApp.component
        // Injection must run before confHelper is read a few lines below, or the lateinit property
        // throws.
        applicationComponent.inject(this)
        // Content view is set before the toolbar lookup, since findViewById needs the inflated
        // layout.
        setContentView(getLayoutRes())
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(confHelper.upArrowDrawable)

        // The coordinator layout is optional; layouts without one skip the status bar color.
        findViewById<CoordinatorLayout?>(R.id.coordinatorLayout)?.setStatusBarBackgroundColor(confHelper.statusBarColor)
    }

    override fun shouldUseTaskStack(): Boolean {
        return true
    }

    /**
     * A helper method to change the title of a page being viewed
     *
     * @param title: the string used to set the title of the page being viewed
     */
    protected open fun setToolbarTitle(title: String?) {
        // A null title becomes an empty title, and only a non-empty title is announced.
        supportActionBar?.title = title ?: ""
        if (title != null && title.isNotEmpty()) {
            makeAnnouncementForTitle(title)
        }
    }

    protected abstract fun getLayoutRes(): Int

    /**
     * A helper method used to set properties in View for auto reading via accessibility
     *
     * @param title: text to be read via accessibility
     */
    open fun makeAnnouncementForTitle(title: String) {
        // Marks the toolbar focusable and important for accessibility before announcing, so the
        // title is read aloud on a title change.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.isFocusable = true
        toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        toolbar.announceForAccessibility(title)
    }

    override fun onMenuItemClicked(item: MenuItem): Boolean {
        return false
    }

    override fun onWebViewItemRequiresConnection(): Boolean {
        return false
    }

    override fun onActionSheetClicked(actionSheetType: String?) {}

    override fun onLogInInitiated() {}

    override fun onLogOutInitiated() {}

    override fun getAttachedActivity(): Activity {
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult() called with: requestCode = [$requestCode], resultCode = [$resultCode], data = [$data]")
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                Timber.d("Hacon BuyTickets Callback")

                val intent = Intent(this, BuyTicketsActivity::class.java)
                // A serviceLevel without "buyPass" is read first: if it mentions a key, that key
                // is parsed from it as JSON, so {"fare_id":"F1"} yields fare_id "F1"; otherwise
                // the whole string is sent as product_uuid.
                if (data?.extras?.getString("serviceLevel")!= null && !data?.extras?.getString("serviceLevel")!!.contains("buyPass")){
                    if(data?.extras?.getString("serviceLevel")!= null && data?.extras?.getString("serviceLevel")!!.contains("product_uuid")) {
                        intent.putExtra("product_uuid", getValueFromJson("product_uuid", data.extras?.getString("serviceLevel") as String))
                    }else if(data?.extras?.getString("serviceLevel")!= null && data?.extras?.getString("serviceLevel")!!.contains("fare_id")){
                        intent.putExtra("fare_id", getValueFromJson("fare_id", data.extras?.getString("serviceLevel") as String))
                    }else{
                        intent.putExtra("product_uuid", data.extras?.getString(("serviceLevel")) as String)
                    }
                } else if(data?.extras?.getString("fare_id")!= null){
                    intent.putExtra("fare_id", data.extras?.getString("fare_id") as String)
                }else if(data?.extras?.getString("product_uuid")!= null){
                    intent.putExtra("product_uuid", data.extras?.getString("product_uuid") as String)
                }
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                // This activity closes after handing over, so back navigation skips it.
                finish()
            } else {
                finish()
            }
        }
    }

    /**
     * Returns null when json is null, is not valid JSON, or lacks the key, since getString throws
     * JSONException for a missing key and the catch leaves toReturn null.
     */
    private fun getValueFromJson(keyToGet: String, json: String?) : String? {
        if (json == null) return null
        var toReturn: String? = null
        try {
            val jsonObject = JSONObject(json)
            toReturn = jsonObject.getString(keyToGet)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return toReturn
    }

}
