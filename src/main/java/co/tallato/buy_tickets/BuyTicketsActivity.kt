package co.tallato.buy_tickets

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import co.tallato.base.MasterActivity
import co.tallato.buy_tickets.filters.NewStoreFiltersFragment
import co.tallato.helpers.SharedPrefHelper
import co.tallato.massdot.R
import co.tallato.shopping_cart_new.NewShoppingCartActivity

/**
 * The store: filters first, then the products they select. The cart icon, where added products
 * fly to, opens the cart. Extras: product_uuid / fare_id / productUUIDOfRepurchasePass open one
 * product, filter_name a named filter, fareMediumId buys for a card.
 */
class BuyTicketsActivity : MasterActivity() {

    lateinit var imageViewAnimationDestination: ImageView

    var filterName: String? = null
    var productUUID: String? = null
    var fareId: String? = null
    var productUUIDOfRepurchasePass: String? = null

    override fun getLayoutRes() = R.layout.activity_buy_tickets

    override fun onCreate(savedInstanceState: Bundle?) {
        filterName = intent.getStringExtra("filter_name")
        productUUID = intent.getStringExtra("product_uuid")
        fareId = intent.getStringExtra("fare_id")
        productUUIDOfRepurchasePass = intent.getStringExtra("productUUIDOfRepurchasePass")
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(if (confHelper.getUseWordingFare()) R.string.buy_tickets_button_name_fare else R.string.buy_tickets_button_name))
        imageViewAnimationDestination.setOnClickListener {
            startActivity(Intent(this, NewShoppingCartActivity::class.java).putExtra("Source", "store")
                .putExtra("fareMediumId", intent.getStringExtra("fareMediumId")))
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, NewStoreFiltersFragment()).commit()
        }
    }

    fun getChildOrgUUid(): String? = intent.getStringExtra("childOrgUuid")

    /**
     * Forgets the chosen agency and opens the store again, which asks for the filters anew.
     */
    fun onChangeAgencySelected() {
        SharedPrefHelper(this).setSelectedAgency(null, null)
        startActivity(Intent(intent).apply { removeExtra("childOrgUuid") })
        finish()
    }

    override fun useHamburgerMenu() = false
}
