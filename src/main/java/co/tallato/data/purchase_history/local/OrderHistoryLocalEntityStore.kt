package co.tallato.data.purchase_history.local

import co.tallato.data.data_store.local.LocalEntityStore

/** Order history keeps nothing on the device. */
interface OrderHistoryLocalEntityStore : LocalEntityStore
