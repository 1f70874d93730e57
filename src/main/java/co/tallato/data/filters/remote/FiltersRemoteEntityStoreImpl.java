/*
 * Fetches filter results from the REST API. It picks the signed-in or the signed-out endpoint,
 * then unwraps the result list from the response body.
 */
package co.tallato.data.filters.remote;

import android.app.Application;

import co.tallato.data.net.OvertureRestApi;
import co.tallato.data.net.store.OvertureRestApiStore;
import co.tallato.data.sdk.SDK;
import co.tallato.domain.model.store.filter.Filter;
import co.tallato.domain.model.store.filter.FilterResult;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class FiltersRemoteEntityStoreImpl extends OvertureRestApiStore implements FiltersRemoteEntityStore{

    @Inject
    FiltersRemoteEntityStoreImpl(Application application, OvertureRestApi overtureRestApi) {
        super(application, overtureRestApi);
    }

    @Override
    public Observable<List<FilterResult>> getResults(Filter filter){

        // The sign-in check runs when getResults is called, not when the Observable is subscribed.
        // A sign-in that happens later does not switch an Observable that was already returned.
        return (SDK.isUserSignedIn()
                ? overtureRestApi.getSignedInResults(filter)
                : overtureRestApi.getSignedOutResults(filter))
                .map(response -> response.body().getData().getFilterResults());
    }
}
