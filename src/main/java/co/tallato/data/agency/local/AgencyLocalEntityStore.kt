package co.tallato.data.agency.local

import co.tallato.data.data_store.local.LocalEntityStore

/** Agencies are not kept on the device. */
interface AgencyLocalEntityStore : LocalEntityStore
