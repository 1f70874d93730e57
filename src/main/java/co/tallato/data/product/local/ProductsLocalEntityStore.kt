package co.tallato.data.product.local

import co.tallato.data.data_store.local.LocalEntityStore

/** Products are not kept on the device. */
interface ProductsLocalEntityStore : LocalEntityStore
