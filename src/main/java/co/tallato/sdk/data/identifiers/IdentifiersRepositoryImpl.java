/*
 * Passes each get and save straight to the local store, which reads or writes the identifiers
 * database. Nothing is cached here, so every call reaches SQLite.
 */
package co.tallato.sdk.data.identifiers;

import co.tallato.sdk.data.identifiers.local.IdentifiersLocalEntityStoreImpl;

public class IdentifiersRepositoryImpl implements IdentifiersRepository {

    private final IdentifiersLocalEntityStoreImpl localStore;

    public IdentifiersRepositoryImpl(IdentifiersLocalEntityStoreImpl localStore) {
        this.localStore = localStore;
    }

    @Override
    public String getAttribute(String name) {
        return localStore.getAttribute(name);
    }

    @Override
    public void saveAttribute(String name, String value) {
        localStore.saveAttribute(name, value);
    }
}
