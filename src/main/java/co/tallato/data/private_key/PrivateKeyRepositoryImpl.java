/*
 * Provides private keys from the local store. When the network is available, it also fetches the
 * keys from the remote store and writes them back locally before emitting them.
 */
package co.tallato.data.private_key;

import co.tallato.data.RepositoryImpl;
import co.tallato.data.annotation.Local;
import co.tallato.data.annotation.Remote;
import co.tallato.data.net.manager.NetworkManager;
import co.tallato.data.private_key.local.PrivateKeyLocalEntityStore;
import co.tallato.data.private_key.remote.PrivateKeyRemoteEntityStore;
import co.tallato.domain.model.private_key.PrivateKey;
import co.tallato.domain.repository.PrivateKeyRepository;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

@Singleton
public class PrivateKeyRepositoryImpl extends RepositoryImpl<PrivateKeyRemoteEntityStore, PrivateKeyLocalEntityStore> implements PrivateKeyRepository {

    @Inject
    public PrivateKeyRepositoryImpl(NetworkManager networkManager, @Remote PrivateKeyRemoteEntityStore remoteEntityStore, @Local PrivateKeyLocalEntityStore localEntityStore) {
        super(networkManager, remoteEntityStore, localEntityStore);
    }

    @Override
    public Observable<List<PrivateKey>> getPrivateKeys() {
        // Online, the local read must emit first, but its list is dropped. The remote list is then
        // fetched, saved through savePrivateKeys, and emitted, so subscribers get the saved remote
        // keys rather than the cached ones. Offline, only the cached keys are emitted.
        if (networkManager.isNetworkAvailable())
            return localStore.getPrivateKeys().flatMap(input -> remoteStore.getPrivateKeys()
                    .flatMap(this::savePrivateKeys));
        else
            return localStore.getPrivateKeys();
    }

    @Override
    public Observable<List<PrivateKey>> savePrivateKeys(List<PrivateKey> privateKeys) {
        return localStore.savePrivateKeys(privateKeys);
    }
}
