/*
 * Loads the products that the filters in its arguments select and lists them through
 * BuyTicketsAdapter. The adapter's add button comes back to onAddToCartClicked through a
 * BuyTicketActionsDelegate. The cart is a Gson-serialised EntityResult list in SharedPreferences,
 * and each change reads the whole list, edits it and writes it back. A product whose organisation
 * differs from the cart's, or that has an alert or a subscription option, is handed to
 * BuyTicketsDialogHelper. Any other product goes straight to addToCartOrGoToPayment. showOnly
 * keeps exactly one of the six state layouts on screen, or none of them.
 */
package co.tallato.buy_tickets

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import butterknife.Unbinder
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.buy_tickets.filters.NewStoreFiltersFragment
import co.tallato.domain.repository.ProductRepository
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.sdk.post_body.AppliedFilter
import co.tallato.sdk.post_body.PostSearch
import co.tallato.shopping_cart.AcceptPaymentActivity
import co.tallato.widgets.CircleBorderImageView
import co.tallato.widgets.ProgressViewLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The products that the applied filters select. A product goes to the cart (kept as JSON under
 * "entity_result_list") after its alert and subscription questions.
 */
class BuyTicketsActivityFragment : BaseMvvmFragment() {

    /**
     * These views stay nullable and are reached only by safe calls, so code that runs while a view
     * is not bound does nothing instead of throwing.
     */
    @JvmField var swipeRefreshLayoutProductList: SwipeRefreshLayout? = null
    @JvmField var recyclerViewProductList: RecyclerView? = null
    @JvmField var relativeLayoutProductList: RelativeLayout? = null
    @JvmField var relativeLayoutCategorySelection: LinearLayout? = null
    @JvmField var textViewCategory: TextView? = null
    @JvmField var textViewCategoryName: TextView? = null
    @JvmField var linearLayoutNetworkConnectivityErrorView: LinearLayout? = null
    @JvmField var linearLayoutNoProducts: LinearLayout? = null
    @JvmField var linearLayoutLoadingError: LinearLayout? = null
    @JvmField var linearLayoutLoadingProductsList: LinearLayout? = null
    @JvmField var linearLayoutNoProductsText: LinearLayout? = null
    @JvmField var linearLayoutLodingErrorText: LinearLayout? = null
    @JvmField var linearLayoutNoNetworkText: LinearLayout? = null
    @JvmField var buttonRetry: Button? = null
    @JvmField var circleBorderImageViewNoProducts: CircleBorderImageView? = null
    @JvmField var progressViewLayoutLoadingProducts: ProgressViewLayout? = null
    @JvmField var imageViewLoadingProducts: ImageView? = null
    @JvmField var linearLayoutCategorySelection: LinearLayout? = null
    @JvmField var imageViewCategory: ImageView? = null
    @JvmField var linearLayoutDeviceTimeError: LinearLayout? = null
    @JvmField var textViewsLoadingCategories: List<TextView>? = null
    @JvmField var button: List<Button>? = null
    @JvmField var circleBorderImageView: List<CircleBorderImageView>? = null

    @Inject lateinit var productRepository: ProductRepository
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var gson: Gson
    @Inject lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * The card the purchase is for, read from the host's fareMediumId extra; it is sent with the
     * product search and passed on to checkout.
     */
    var fareMediaId: String? = null
    private var unbinder: Unbinder? = null
    private lateinit var buyTicketsAdapter: BuyTicketsAdapter
    private val dialogHelper = BuyTicketsDialogHelper(this)

    companion object {
        // The filters travel as a parcelable ArrayList under "appliedFilters", which loadProducts
        // reads back, so the list is copied into an ArrayList first.
        fun newInstance(appliedFilters: List<AppliedFilter>, breadcrumb: String) = BuyTicketsActivityFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("appliedFilters", ArrayList(appliedFilters))
                putString("breadcrumb", breadcrumb)
            }
        }
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_buy_tickets, container, false)
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fareMediaId = activity?.intent?.getStringExtra("fareMediumId")
        textViewCategoryName?.text = arguments?.getString("breadcrumb")
        // The delegate gets only this fragment and no cart, so its inCart is false and every row
        // shows the add button rather than remove.
        buyTicketsAdapter = BuyTicketsAdapter(BuyTicketActionsDelegate(buyTicketFragment = this, analyticsPlatformAdapter = analyticsPlatformAdapter),
            configHelper = confHelper, sharedPreferences = sharedPreferences, lifecycleOwner = this, gson = gson,
            useFareWording = confHelper.getUseWordingFare())
        recyclerViewProductList?.layoutManager = LinearLayoutManager(context)
        recyclerViewProductList?.adapter = buyTicketsAdapter
        // Pull-to-refresh simply reruns the same search with the same filters.
        swipeRefreshLayoutProductList?.setOnRefreshListener { loadProducts() }
        loadProducts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
    }

    /**
     * Shows the given view and hides the other five; passing null, or a view not in the list,
     * hides all six.
     */
    private fun showOnly(shown: View?) {
        listOf(relativeLayoutProductList, linearLayoutNetworkConnectivityErrorView, linearLayoutNoProducts,
            linearLayoutLoadingError, linearLayoutLoadingProductsList, linearLayoutDeviceTimeError)
            .forEach { it?.visibility = if (it === shown) View.VISIBLE else View.GONE }
    }

    private fun loadProducts() {
        // The refresh spinner stops at once, and the loading layout stands in for it while the
        // search runs.
        swipeRefreshLayoutProductList?.isRefreshing = false
        // When offline no request is made and only the network error view shows.
        if (!isOnline()) {
            showOnly(linearLayoutNetworkConnectivityErrorView)
            return
        }
        showOnly(linearLayoutLoadingProductsList)
        // The host must be a BuyTicketsActivity, since its product and fare extras feed the
        // search.
        val buyTicketsActivity = activity as BuyTicketsActivity
        // A missing argument list becomes empty. A direct product extra wins over the repurchase
        // one: with product_uuid A and repurchase B the search asks for A, and with only B it asks
        // for B.
        val postSearch = PostSearch(arguments?.getParcelableArrayList<AppliedFilter>("appliedFilters").orEmpty(), fareMediaId).apply {
            productUuid = buyTicketsActivity.productUUID ?: buyTicketsActivity.productUUIDOfRepurchasePass
            fareId = buyTicketsActivity.fareId
        }
        // Tied to the view's lifecycle, so the search is cancelled together with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // An exception and a response with no data or results both become null, which leads to
            // the loading-error view.
            val products = try {
                productRepository.searchProducts(postSearch, buyTicketsActivity.getChildOrgUUid()).data?.results
            } catch (e: Exception) {
                null
            }
            // Only null counts as a failure; an empty list is reported as a success.
            analyticsPlatformAdapter.productsLoadingCompleted(0, if (products == null) "failure" else "success", null)
            when {
                products == null -> showOnly(linearLayoutLoadingError)
                products.isEmpty() -> showOnly(linearLayoutNoProducts)
                else -> {
                    // Quantities below 1 are raised to 1 so the picker starts at a valid count: 0
                    // becomes 1, and 3 stays 3.
                    products.forEach { if (it.quantity < 1) it.quantity = 1 }
                    buyTicketsAdapter.updateProductList(products)
                    showOnly(relativeLayoutProductList)
                }
            }
        }
    }

    /**
     * With no stored cart this returns a new empty list. The TypeToken keeps the element type, so
     * Gson builds EntityResult objects rather than maps.
     */
    private fun getCartItems(): MutableList<EntityResult> = sharedPreferences.getString("entity_result_list", null)
        ?.let { gson.fromJson<MutableList<EntityResult>>(it, object : TypeToken<MutableList<EntityResult>>() {}.type) }
        ?: mutableListOf()

    private fun saveCartItems(items: List<EntityResult>) {
        sharedPreferences.edit().putString("entity_result_list", gson.toJson(items)).apply()
    }

    /**
     * A product of another organisation than the cart's asks to start a new order; otherwise the
     * product's alert and subscription questions come before it is added.
     */
    fun onAddToCartClicked(entityResult: EntityResult, view: View, cardView: CardView?) {
        // The cart's organisation is taken from its first item, so an empty cart accepts a product
        // from any organisation.
        val cartOrganization = getCartItems().firstOrNull()?.organizationUuid
        when {
            // The organisation clash is checked first, so it is decided before any alert or
            // subscription question.
            cartOrganization != null && cartOrganization != entityResult.organizationUuid ->
                dialogHelper.showAddToCartForDiffOrgErrorDialog(entityResult.organizationUuid, copyOf(entityResult), cardView)
            // Alerts are checked before subscriptions, so a product with both goes to showAlerts.
            !entityResult.alertMessage.isNullOrEmpty() -> dialogHelper.showAlerts(view, copyOf(entityResult), cardView, null)
            entityResult.subscription?.subscription_allowed == true -> dialogHelper.showSubscriptions(view, copyOf(entityResult), cardView, null)
            else -> addToCartOrGoToPayment(copyOf(entityResult), view, cardView, null)
        }
    }

    /**
     * A deep copy made by a Gson round trip, so quantity changes to the cart entry never reach the
     * product object still bound in the list.
     */
    private fun copyOf(entityResult: EntityResult): EntityResult = gson.fromJson(gson.toJson(entityResult), EntityResult::class.java)

    /**
     * Adds the product to the cart (the same product and subscription choice add up); with a
     * payment method the cart is only this product and checkout opens.
     */
    fun addToCartOrGoToPayment(entityResult: EntityResult, view: View, cardView: CardView?, paymentMethod: PaymentMethod?) {
        // With a payment method the stored cart is replaced by this single product, whatever it
        // held before, and no quantities are added up.
        if (paymentMethod != null) {
            saveCartItems(listOf(entityResult))
            startActivity(Intent(activity, AcceptPaymentActivity::class.java).putExtra("origin", "store")
                .putExtra("fareMediumId", fareMediaId))
            return
        }
        val cartItems = getCartItems()
        // A line matches on uuid and createSubscription together, so the same product with and
        // without a subscription stays as two lines. On a match the quantities add: 2 in the cart
        // plus 3 gives 5.
        val inCart = cartItems.firstOrNull { it.uuid == entityResult.uuid && it.createSubscription == entityResult.createSubscription }
        if (inCart == null) cartItems.add(entityResult) else inCart.quantity += entityResult.quantity
        saveCartItems(cartItems)
        // Analytics gets the quantity added in this tap, not the new total of the line.
        analyticsPlatformAdapter.addToCart(entityResult.name, entityResult.uuid, entityResult.quantity,
            confHelper.getConfigurationPurchaseOptionsCurrency(entityResult.salePrice))
        startAddToCartAnimation(cardView)
        // The spoken text uses the quantity added and the product name.
        view.announceForAccessibility(String.format(getString(R.string.buy_tickets_add_to_cart_button_tap_vo),
            entityResult.quantity, entityResult.name))
    }

    /**
     * Like the payment path, this replaces the whole cart with the one product, but it does not
     * open checkout.
     */
    fun emptyProductSharedPrefsAndAddNewProducts(entityResult: EntityResult) {
        saveCartItems(listOf(entityResult))
    }

    fun startAddToCartAnimation(cardView: CardView?) {
        // With no BuyTicketsActivity host there is no cart icon to fly to, so the card is not
        // animated either.
        val destination = (activity as? BuyTicketsActivity)?.imageViewAnimationDestination ?: return
        // The cart icon grows to 1.4 times its size over 150 ms and then shrinks back over another
        // 150 ms, while the card dims to half alpha and back.
        destination.animate().scaleX(1.4f).scaleY(1.4f).setDuration(150)
            .withEndAction { destination.animate().scaleX(1f).scaleY(1f).setDuration(150) }
        cardView?.animate()?.alpha(0.5f)?.setDuration(150)?.withEndAction { cardView.animate().alpha(1f) }
    }

    fun showDialog(title: String, message: String?, positiveText: String, negativeText: String, onPositiveClicked: () -> Unit) {
        // A null message shows as empty content. Only the positive button runs an action; the
        // negative button has no handler of its own.
        MaterialDialog.Builder(requireContext())
            .title(title)
            .content(message ?: "")
            .positiveText(positiveText)
            .negativeText(negativeText)
            .positiveColor(confHelper.dataThemeAccentColor)
            .negativeColor(confHelper.dataThemeAccentColor)
            .onPositive { _, _ -> onPositiveClicked() }
            .show()
    }

    fun onCategorySelectionViewClicked() {
        onUpdateFilters()
    }

    fun onClickRetryButton() {
        loadProducts()
    }

    /**
     * Back to the filters: the filter screen underneath when there is one, else a new one.
     */
    fun onUpdateFilters() {
        val manager = parentFragmentManager
        // A back-stack entry is taken to lead back to the filters, and popping it restores that
        // screen with its state instead of starting the filters over.
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
        } else {
            // With an empty back stack a fresh filter screen replaces this one, and no entry is
            // added.
            manager.beginTransaction().replace(R.id.fragmentContainer, NewStoreFiltersFragment()).commit()
        }
    }
}
