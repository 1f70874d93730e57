package co.tallato.data.native_app_support.local

import co.tallato.data.data_store.local.LocalEntityStore

/** Nothing of this area is kept on the device. */
interface NativeAppSupportLocalEntityStore : LocalEntityStore

class NativeAppSupportLocalEntityStoreImpl : NativeAppSupportLocalEntityStore
