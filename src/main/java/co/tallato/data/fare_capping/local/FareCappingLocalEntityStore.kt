package co.tallato.data.fare_capping.local

import co.tallato.data.data_store.local.LocalEntityStore

/** Nothing of this area is kept on the device. */
interface FareCappingLocalEntityStore : LocalEntityStore

class FareCappingLocalEntityStoreImpl : FareCappingLocalEntityStore
