package co.tallato.use_tickets;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.helpers.RxEventBus;
import co.tallato.sdk.network_impl.BMNetwork;

/**
 * Builds MultiSelect.Presenter and sets its injected fields (written by hand in the form Dagger
 * generates).
 */
public final class MultiSelect_Presenter_Factory {

    private MultiSelect_Presenter_Factory() {
    }

    public static MultiSelect.Presenter newInstance(BMNetwork bmNetwork, RxEventBus bus,
                                                    AnalyticsPlatformAdapter analyticsPlatformAdapter) {
        MultiSelect.Presenter presenter = new MultiSelect.Presenter(bmNetwork, bus);
        presenter.analyticsPlatformAdapter = analyticsPlatformAdapter;
        return presenter;
    }
}
