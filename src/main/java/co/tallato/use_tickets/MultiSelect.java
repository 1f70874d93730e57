/*
 * Defines the view contract and presenter for the multi-select ticket screen. The presenter starts
 * listening on the event bus for passes whose VPT was downloaded and sends each one to the
 * attached view. It also posts reload events, shows chosen passes through the SDK, and asks the
 * network layer for recently active passes, whose result comes back through its callback.
 */
package co.tallato.use_tickets;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.helpers.RxEventBus;
import co.tallato.mvp.MvpBasePresenter;
import co.tallato.mvp.MvpView;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.GetRecentActivePasses;
import co.tallato.sdk.Pass;
import co.tallato.sdk.PassesActivationCalculator;
import co.tallato.sdk.network_impl.BMNetwork;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

public interface MultiSelect {

  interface View extends MvpView {

    void updatePass(Pass pass);

    void setRecentActivePasses(List<Pass> passes);

    Context getActivityContext();

  }

  class Presenter extends MvpBasePresenter<View> implements GetRecentActivePasses.GetRecentActivePassesCallback {

    /**
     * Holds the event-bus subscription made in the constructor. cleanUp() clears it, and until
     * then the presenter keeps receiving VptDownloaded events.
     */
    private final CompositeSubscription subs = new CompositeSubscription();

    @Inject
    RxEventBus eventBus;

    @Inject
    AnalyticsPlatformAdapter analyticsPlatformAdapter;

    private final BMNetwork bmNetwork;

    String str;

    @Inject
    public Presenter(BMNetwork bmNetwork,
                     RxEventBus bus) {
      this.bmNetwork = bmNetwork;
      this.eventBus = bus;

      // The subscription starts as soon as the presenter is built, even before a view is attached.
      // Events that arrive with no view attached are dropped in onPassVPTUpdated.
      subs.add(bus
          .observeEvents(UseTicketsEvents.VptDownloaded.class)
          .subscribe(e -> onPassVPTUpdated(e.pass)));
    }

    boolean hasRequiredEnablers(@Nullable final Pass next,
                                @Nullable List<Pass> purchasedPasses) {
      // next is removed from the caller's list, so the list passed in is changed before the
      // enabler check runs.
      if (purchasedPasses != null) purchasedPasses.remove(next);
      return PassesActivationCalculator.hasRequiredEnablers(next, purchasedPasses);
    }

    void displayTickets(@NonNull final Activity activity,
                        @NonNull final List<Pass> passes) {

      passes.size();
      for (Pass pass : passes) {
        pass.getProductEnablers().isEmpty();
        pass.getLockedToDevice().isEmpty();
      }

      // The SDK gets a new ArrayList built from the passes. The reload is queued only after the
      // display call returns.
      TallatoSDK.SDKUtility.displayTickets(activity, new ArrayList<>(passes));
      queueUseTicketsReload();
    }

    void queueUseTicketsReload() {
      eventBus.postEvent(new UseTicketsEvents.QueueReload());
    }

    void forceReloadUseTickets() {
      eventBus.postEvent(new UseTicketsEvents.ForceReload());
    }

    boolean isAllTicketsUsing(@Nullable final List<Pass> list) {
      // A null or empty list yields true, and the status match ignores case.
      if (list == null) {
        return true;
      }
      for (Pass pass : list) {
        if (!pass.getStatus().equalsIgnoreCase("USING")) {
          return false;
        }
      }
      return true;
    }

    void loadRecentActivePasses() {
      if (isViewAttached()) {
        // Only runs while a view is attached. The result arrives later through
        // setRecentActivePasses, which checks again that a view is attached.
        bmNetwork.getRecentActivePasses(getView().getActivityContext(), this);
      }
    }

    @Override
    public void setRecentActivePasses(List<Pass> passes) {
      if (isViewAttached()) {
        getView().setRecentActivePasses(passes);
      }
    }

    public void cleanUp() {
      subs.clear();
    }

    /***** Private Helpers *****/

    private void onPassVPTUpdated(Pass vtp) {
      if (isViewAttached()) {
        getView().updatePass(vtp);
      }
    }
  }

}
