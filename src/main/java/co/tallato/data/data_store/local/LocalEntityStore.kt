package co.tallato.data.data_store.local

/**
 * Marker of the stores kept on the device.
 */
interface LocalEntityStore
