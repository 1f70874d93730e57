package co.tallato.data.manage.local

import co.tallato.data.data_store.local.LocalEntityStore

/** Nothing of this area is kept on the device. */
interface ManageLocalEntityStore : LocalEntityStore

class ManageLocalEntityStoreImpl : ManageLocalEntityStore
