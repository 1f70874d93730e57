/*
 * Reads and updates cart entities with suspend calls, and exposes them as LiveData. Unlike the
 * other repositories here, it does not extend Repository.
 */
package co.tallato.domain.repository

import androidx.lifecycle.LiveData
import co.tallato.domain.model.common.Response
import co.tallato.sdk.model.product_search.entity.EntityResult

interface CartItemsRepository {
    suspend fun getCartItems(): Response<List<EntityResult>>
    /**
     * Takes the full list of entries; the Boolean body reports the result.
     */
    suspend fun updateCartItems(cartItems: List<EntityResult>): Response<Boolean>
    fun getObservableCartItem(): LiveData<List<EntityResult>>
}
