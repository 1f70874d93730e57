/*
 * Shows the shopping cart, which is kept as a JSON list of EntityResult under the shared
 * preferences key "entity_result_list", and lets the user check out or go back to the store.
 * onCreate copies the intent extras into fields. onViewCreated builds the adapter, loads and shows
 * the saved list, works out the total and wires the two buttons. removeItem and updateItem write
 * the in-memory list back under the same key and recompute the total. Checkout forwards the saved
 * extras to AcceptPaymentActivity, but only while the ticket count is within the configured
 * maximum.
 */
package co.tallato.shopping_cart_new

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent

import androidx.recyclerview.widget.LinearLayoutManager

import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.buy_tickets.BuyTicketActionsDelegate
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.buy_tickets.BuyTicketsAdapter
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.shopping_cart.AcceptPaymentActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_shopping_cart_new.*

class NewShoppingCartActivityFragment: BaseMvvmFragment() {

    private lateinit var buyTicketsAdapter: BuyTicketsAdapter
    // The in-memory cart. Deserialization replaces it as a whole, and removeItem uses adapter
    // positions as indexes into it.
    private var entityResultList: MutableList<EntityResult> = mutableListOf()
    // Null only when no activity is attached during onCreate; otherwise the extra's value,
    // defaulting to false.
    private var reload: Boolean? = null
    private var fareMediumId: String? = null
    // Comes from the "code" extra, may be replaced later by setPromoCodeFromDeeplink, and is
    // forwarded to checkout.
    private var promoCode: String? = null

    @Inject lateinit var gson: Gson
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reload = activity?.intent?.getBooleanExtra("reload", false)
        fareMediumId = activity?.intent?.getStringExtra("fareMediumId")
        promoCode = activity?.intent?.getStringExtra("code")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shopping_cart_new, container, false)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: loading calls buyTicketsAdapter, which is lateinit and would throw if
        // not yet set. The announcement and the total read entityResultList, so they must run
        // after loading.
        setProductListAdapter()
        getProductEntityListFromSharedPrefs()
        makeAuditoryAnnouncement(view)
        updateTotalDetails()
        setUpBackgroundColors()
        if(confHelper.getUseWordingFare()) {
            buyTicketsEmptyCartButton.text = getString(R.string.shopping_cart_find_products_fare)
        } else {
            buyTicketsEmptyCartButton.text = getString(R.string.shopping_cart_find_products)
        }
        buyTicketsEmptyCartButton.setOnClickListener {
            analyticsPlatformAdapter.viewStoreSelected()
            startBuyTicketsActivity()
        }
        checkoutButton.setOnClickListener {
            startAcceptPaymentActivity()
        }

        // Cart-display analytics fire only when the launching intent carries a "Source" extra.
        if (requireActivity().intent.hasExtra("Source")){
            analyticsPlatformAdapter.cartScreenDisplayed(requireActivity().intent.getStringExtra("Source"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setPromoCodeFromDeeplink(promoCode: String?) {
        this.promoCode = promoCode
    }

    // Counts tickets, not rows. For example, rows with quantities 3 and 1 give 4; an empty cart
    // gives 0.
    private fun getNoOfTicketsInCart(): Int = entityResultList.map { it.quantity }.sum()

    // When nothing is saved the key reads as null, the list stays as it was, and the empty state
    // set below remains visible.
    private fun getProductEntityListFromSharedPrefs() {
        val entityResultListJson = sharedPreferences.getString("entity_result_list", null)
        // Must run before the visibility changes below so that they are animated over 200 ms.
        prepareTransition()
        // Starts from the empty state and switches to the list only when a non-empty list was
        // deserialized.
        showEmptyCart()

        if (entityResultListJson != null) {
            entityResultList = gson.fromJson(entityResultListJson, object : TypeToken<List<EntityResult?>?>() {}.type)
            if(entityResultList.isNotEmpty()) {
                shoppingCartEmptyLayout.visibility = View.GONE
                buyTicketsAdapter.updateProductList(entityResultList)
                totalRelativeLayout.visibility = View.VISIBLE
            } else {
                // A saved but empty list gets an explicit spoken "cart is empty" announcement.
                emptyCartTextViews.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                emptyCartTextViews.announceForAccessibility(getString(R.string.shopping_cart_is_empty))
            }
        }
    }

    private fun makeAuditoryAnnouncement(view: View) {
        view.announceForAccessibility( if (confHelper.getUseWordingFare()) getString(R.string.buy_tickets_button_name_fare) else getString(
            R.string.buy_tickets_button_name) )
        // The empty-cart content description is set only when loading left the list empty.
        if(entityResultList.isEmpty()) {
            emptyCartTextViews.contentDescription = getString(R.string.shopping_cart_is_empty)
        }
    }

    private fun prepareTransition() {
        TransitionManager.beginDelayedTransition(rlShoppingCart, AutoTransition().setDuration(200))
    }

    private fun setProductListAdapter(){
        productListRecyclerView.setHasFixedSize(true)
        productListRecyclerView.layoutManager = LinearLayoutManager(activity?.applicationContext)
        // Fare wording in rows depends on whether a fareMediumId extra was present.
        // TextUtils.isEmpty treats both null and "" as empty, so either gives false. The
        // empty-cart button uses the configuration flag instead.
        buyTicketsAdapter = BuyTicketsAdapter(BuyTicketActionsDelegate(shoppingCart = this, analyticsPlatformAdapter = analyticsPlatformAdapter), configHelper = confHelper, sharedPreferences = sharedPreferences, lifecycleOwner = this, gson = gson, useFareWording = !TextUtils.isEmpty(fareMediumId))
        productListRecyclerView.adapter = buyTicketsAdapter
        // The RecyclerView takes focus before any of its rows.
        productListRecyclerView.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }

    private fun setUpBackgroundColors() {
        shoppingCartEmptyLayout.backgroundTintList = ColorStateList.valueOf((confHelper.getBackgroundThemeBackgroundColor()))
        emptyCartImageView.imageTintList = ColorStateList.valueOf((confHelper.getBackgroundThemeAccentColor()))
        checkoutButton.backgroundTintList = ColorStateList.valueOf(confHelper.getAccentThemeBacgroundColor())
    }

    // Hides the total and shows the empty layout. During loading the caller may reverse this right
    // away.
    private fun showEmptyCart() {
        totalRelativeLayout.visibility = View.GONE
        shoppingCartEmptyLayout.visibility = View.VISIBLE
        shoppingCartEmptyLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        emptyCartTextViews.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    // Rewrites the whole list under the same key. apply() writes asynchronously.
    fun updateShoppingCart() {
        sharedPreferences.edit().putString("entity_result_list",
            gson.toJson(entityResultList)).apply()
    }

    fun removeItem(adapterPosition: Int) {
        // Negative positions, such as RecyclerView's NO_POSITION (-1), are ignored before any
        // indexing.
        if (adapterPosition < 0) return
        val item = entityResultList[adapterPosition]
        // Falls back to labelName when name is empty. If name is null, itemName stays null.
        val itemName = item.name?.ifEmpty { item.labelName }
        // Reported before removal, while the item is still at this index.
        analyticsPlatformAdapter.itemRemoved(productName = itemName,
                productUuid = item.uuid,
                quantity = item.quantity,
                price = confHelper.getConfigurationPurchaseOptionsCurrency(item.salePrice))
        if(adapterPosition > -1) {
            entityResultList.removeAt(adapterPosition)
            buyTicketsAdapter.notifyItemRemoved(adapterPosition)
        }
        // Persists and re-totals after removal, then switches to the empty state when the last row
        // is gone.
        updateShoppingCart()
        updateTotalDetails()
        if(entityResultList.isEmpty())
            showEmptyCart()
    }

    // Leaves the list as it is. It persists whatever entityResultList now holds, refreshes the
    // total and redraws that one row.
    fun updateItem(itemPosition: Int) {
        updateShoppingCart()
        updateTotalDetails()
        buyTicketsAdapter.notifyItemChanged(itemPosition)
    }

    private fun showShoppingCartFullErrorDialog() {
        activity?.let {
            MaterialDialog.Builder(it)
                .title(R.string.buy_tickets_popup_order_limit_reached)
                .content(if (confHelper.getUseWordingFare()) R.string.buy_tickets_popup_order_limit_reached_msg_fare else R.string.buy_tickets_popup_order_limit_reached_msg)
                .positiveText(R.string.ok)
                .positiveColor(confHelper.getDataThemeAccentColor())
                .onPositive { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    private fun startAcceptPaymentActivity() {
        // Strictly greater than the maximum. With a maximum of 10, 10 tickets proceed and 11 show
        // the dialog.
        if(getNoOfTicketsInCart() > confHelper.getMaxCartItemCount()) {
            showShoppingCartFullErrorDialog()
        }
        else {
            val acceptPaymentIntent = Intent(activity, AcceptPaymentActivity::class.java)
            acceptPaymentIntent.putExtra("reload", reload)
            acceptPaymentIntent.putExtra("origin", "shopping_cart")
            acceptPaymentIntent.putExtra("fareMediumId", fareMediumId)
            acceptPaymentIntent.putExtra("code", promoCode)
            startActivity(acceptPaymentIntent)
        }
    }

    private fun startBuyTicketsActivity() {
        val buyTicketsIntent = Intent(activity, BuyTicketsActivity::class.java)
        // Clears the current task so the store becomes its root, and Back does not return to this
        // cart.
        buyTicketsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        buyTicketsIntent.putExtra("origin", "shopping_cart")
        // Copied after "origin" is set, so an "origin" in the incoming extras overwrites
        // "shopping_cart".
        activity?.intent?.extras?.let {
            buyTicketsIntent.putExtras(it)
        }
        startActivity(buyTicketsIntent)
    }

    // Sums salePrice × quantity as an Int. For example, 250×2 + 100×1 = 600, which confHelper then
    // formats with its currency symbol. The same text is given to the total layout's content
    // description for screen readers.
    private fun updateTotalDetails(){
        var totalAmount = 0
        entityResultList.forEach {
            totalAmount += (it.salePrice)*(it.quantity)
        }
        totalValueTextView.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(totalAmount)
        totalRelativeLayout.contentDescription = "${getString(R.string.shopping_cart_total_amount_is_voonly)}\n${confHelper.getConfigurationPurchaseOptionsCurrencySymbol(totalAmount)} "
    }
}
