package co.tallato.data.filters.local

import co.tallato.data.data_store.local.LocalEntityStore

/** Filters are not kept on the device. */
interface FiltersLocalEntityStore : LocalEntityStore
