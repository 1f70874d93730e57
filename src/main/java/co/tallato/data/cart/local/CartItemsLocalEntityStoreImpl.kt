/*
 * Keeps the cart list in SharedPreferences through the CartItemPreference delegate and publishes
 * changes to one MutableLiveData. A write posts the list directly. The preference listener also
 * pushes the freshly parsed list when the key changes.
 */
package co.tallato.data.cart.local

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.tallato.domain.model.common.Response
import co.tallato.sdk.model.product_search.entity.EntityResult
import com.google.gson.Gson
import kotlin.Lazy

@Suppress("EXPERIMENTAL_API_USAGE")
internal class CartItemsLocalEntityStoreImpl(sharedPreferences: SharedPreferences, gson: Gson) : CartItemsLocalEntityStore {

    /**
     * The listener is registered on the first read or write of cartItems, not at construction. By
     * that time changeListener is already initialized.
     */
    private val prefs: Lazy<SharedPreferences> = lazy {
        sharedPreferences.apply {
            registerOnSharedPreferenceChangeListener(changeListener)
        }
    }

    companion object {
        private const val CART_ITEM_LIST = "entity_result_list"
    }

    private val cartItemsLiveData: MutableLiveData<List<EntityResult>> = MutableLiveData()

    /**
     * SharedPreferences holds listeners only weakly, so this field keeps it alive. It uses
     * setValue, which relies on the callback arriving on the main thread.
     */
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (CART_ITEM_LIST == key) {
            // When CART_ITEM_LIST changes, send the list to any subscribers to this data.
            cartItemsLiveData.value = cartItems
        }
    }

    /**
     * A write is serialized and saved, then posted to cartItemsLiveData. A read re-parses the
     * stored JSON.
     */
    var cartItems: List<EntityResult> by CartItemPreference(prefs, CART_ITEM_LIST, gson, cartItemsLiveData)

    override suspend fun updateCartItems(cartItems: List<EntityResult>): Response<Boolean> {
        // "this." selects the property over the parameter of the same name, so the delegate's
        // setValue runs. The response is always true.
        this.cartItems = cartItems
        return Response(
                data = true
        )
    }

    /*
    * Returns a response object containing the current cartItems state
    * */
    override suspend fun getCartItems(): Response<List<EntityResult>> = Response(
            data = cartItems
    )

    /**
     * Returns a [LiveData] that stores cartItems changes if any using [cartItemsLiveData]
     */
    override fun getObservableCartItem(): LiveData<List<EntityResult>> = cartItemsLiveData
}
