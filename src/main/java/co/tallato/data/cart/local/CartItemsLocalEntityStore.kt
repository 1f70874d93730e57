/*
 * Declares the local cart contract: suspending replace and read calls for the stored cart list,
 * plus a LiveData to observe it.
 */
package co.tallato.data.cart.local

import androidx.lifecycle.LiveData
import co.tallato.data.data_store.local.LocalEntityStore
import co.tallato.domain.model.common.Response
import co.tallato.sdk.model.product_search.entity.EntityResult

interface CartItemsLocalEntityStore : LocalEntityStore {
    suspend fun updateCartItems(cartItems: List<EntityResult>): Response<Boolean>

    suspend fun getCartItems(): Response<List<EntityResult>>

    fun getObservableCartItem(): LiveData<List<EntityResult>>
}
