/*
 * An empty implementation: it has no methods and stores nothing.
 */
package co.tallato.data.delete_account.local

class DeleteAccountLocalEntityStoreImpl : DeleteAccountLocalEntityStore
