/*
 * Serves filter results to the domain layer through FiltersRepository, reading them only from the
 * remote store. The network manager and local store are handed to the base class but are not used
 * here.
 */
package co.tallato.data.filters;

import co.tallato.data.RepositoryImpl;
import co.tallato.data.annotation.Local;
import co.tallato.data.annotation.Remote;
import co.tallato.data.filters.local.FiltersLocalEntityStore;
import co.tallato.data.filters.remote.FiltersRemoteEntityStore;
import co.tallato.data.net.manager.NetworkManager;
import co.tallato.domain.model.store.filter.Filter;
import co.tallato.domain.model.store.filter.FilterResult;
import co.tallato.domain.repository.FiltersRepository;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

@Singleton
public class FiltersRespositoryImpl extends RepositoryImpl<FiltersRemoteEntityStore, FiltersLocalEntityStore> implements FiltersRepository{

    @Inject
    public FiltersRespositoryImpl(NetworkManager networkManager, @Remote FiltersRemoteEntityStore remoteEntityStore, @Local FiltersLocalEntityStore localEntityStore) {
        super(networkManager, remoteEntityStore, localEntityStore);
    }

    @Override
    public Observable<List<FilterResult>> getResults(Filter filter) {
        // There is no cache and no network check. The Observable comes straight from remoteStore,
        // so its results and errors reach the subscriber as they are.
        return remoteStore.getResults(filter);
    }

}
