/*
 * Presenter and view contract for a screen that lists the user's fare media and a configured menu.
 * loadFareMedia fetches the media and hands them to the view. It then starts one contents request
 * per medium; each result is stored on that medium and pushed back to the view one medium at a
 * time. loadFareMediumCardDetails separately picks which menu groups to show from configuration,
 * and checkIfSecurityQuestionsAreAnswered can force the security-question flow at most once per
 * presenter. cancelRequests stops the media, contents and autoload requests, and it only clears
 * the contents composite, so a later load can still add to it.
 */
package co.tallato.manage;

import co.tallato.domain.error.TallatoException;
import co.tallato.domain.interactor.autoload.GetAutoloadUseCase;
import co.tallato.domain.interactor.fare_medium.FareMediumRequestValues;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents;
import co.tallato.domain.model.fare_medium.FareMedium;
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;
import co.tallato.mvp.MvpBasePresenter;
import co.tallato.mvp.MvpView;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.model.menu.MenuGroup;
import co.tallato.securityquestion.UserSecurityQuestionChecker;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.SingleSubscriber;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public interface ManageCards {

  class Presenter extends MvpBasePresenter<ManageCards.View> {

    private final RxUtils rxUtils;
    private final ConfHelper confHelper;
    private final GetFareMedia getFareMedia;
    private final GetFareMediumContents getFareMediumContents;
    private final GetAutoloadUseCase getAutoloadUseCase;
    private final UserSecurityQuestionChecker userSecurityQuestionChecker;
    /**
     * Set the first time the security-question callback reaches a non-null view and never reset
     * here, so the prompt appears at most once for this presenter instance.
     */
    private boolean isSecurityQuestionsDisplayed;
    /**
     * Holds the in-flight contents requests. clear() unsubscribes them but keeps the composite
     * usable; after unsubscribe(), any later additions would be cancelled at once.
     */
    private final CompositeSubscription contentsSubscriptions = new CompositeSubscription();

    @Inject
    Presenter(RxUtils rxUtils, ConfHelper confHelper, GetFareMedia getFareMedia,
              GetFareMediumContents getFareMediumContents, GetAutoloadUseCase getAutoloadUseCase,
              UserSecurityQuestionChecker userSecurityQuestionChecker) {
      this.rxUtils = rxUtils;
      this.confHelper = confHelper;
      this.getFareMedia = getFareMedia;
      this.getFareMediumContents = getFareMediumContents;
      this.getAutoloadUseCase = getAutoloadUseCase;
      this.userSecurityQuestionChecker = userSecurityQuestionChecker;
    }

    /**
     * Reads the card-details configuration and sends the chosen menu groups to the view. On
     * failure it only logs the message, so the view keeps whatever groups it already had.
     */
    void loadFareMediumCardDetails() {
      Observable.fromCallable(confHelper::getFareMediumCardDetails)
              .compose(rxUtils.applySchedulers())
              // Prefer signed-in groups, then signed-out groups, then the default groups
              .map(list -> {
                // For example, a signed-in user whose signed-in list is empty but whose signed-out
                // list has two groups gets those two groups. The last branch returns getMenuGroups
                // unchecked, so the view may receive null or an empty list.
                if (TallatoSDK.isLoggedIn() && list.getSignedInMenuGroups() != null && !list.getSignedInMenuGroups().isEmpty())
                  return list.getSignedInMenuGroups();
                else if (list.getSignedOutMenuGroups() != null && !list.getSignedOutMenuGroups().isEmpty())
                  return list.getSignedOutMenuGroups();
                else
                  return list.getMenuGroups();
              })
              .toSingle()
              .subscribe(new SingleSubscriber<List<MenuGroup>>() {
                @Override
                public void onSuccess(List<MenuGroup> value) {
                  if (isViewAttached()) {
                    getView().setMenuGroups(value);
                  }
                }

                @Override
                public void onError(Throwable error) {
                  Timber.e(error.getMessage());
                }
              });
    }

    void loadFareMedia() {
      // A null is passed as the request values. While a view is attached, hideLoading runs on
      // every outcome; if the view has gone, nothing happens, not even the contents fetch.
      getFareMedia.singleExecute(null, new SingleSubscriber<List<FareMedium>>() {
        @Override
        public void onSuccess(List<FareMedium> fareMedia) {
          if (isViewAttached()) {
            if (!fareMedia.isEmpty()) {
              getView().hideLoading();
              getView().setFareMedia(fareMedia);
              // Contents are requested only after setFareMedia, because each result mutates the
              // same FareMedium objects the view already holds and then asks the view to refresh
              // that one medium.
              loadFareMediaContents(fareMedia);
            } else {
              getView().hideLoading();
              getView().showNoFaresView();
            }
          }
        }

        @Override
        public void onError(Throwable t) {
          if (isViewAttached()) {
            getView().hideLoading();
            // Order matters: a TallatoException carries its own user-facing message, an
            // IOException gets the network error view, and anything else falls back to the message
            // for status code 102.
            if (t instanceof TallatoException) {
              getView().showError(((TallatoException) t).getUserFacingMessage());
            } else if (t instanceof IOException) {
              getView().showLoadFareMediaNetworkError();
            } else
              getView().showError(TallatoException.fromStatusCode(102).getUserFacingMessage());
          }
        }
      });
    }

    public void checkIfSecurityQuestionsAreAnswered() {
      userSecurityQuestionChecker.checkIfEmpty(() -> {
        // The checker may invoke this callback more than once; checking and then setting the flag
        // turns every later call into a no-op.
        if (getView() != null && !isSecurityQuestionsDisplayed) {
          isSecurityQuestionsDisplayed = true;
          getView().enforceSecurityQuestions();
        }
      });
    }

    private void loadFareMediaContents(List<FareMedium> fareMedia) {
      // One subscription per medium: singleExecute would cancel the previous medium's request.
      contentsSubscriptions.clear();
      for (FareMedium aFareMedium : fareMedia) {
        // The captured medium is mutated even when no view is attached, so its contents stay on
        // the object for later display. A failed request is ignored, which leaves that medium with
        // its old contents and no update call.
        contentsSubscriptions.add(getFareMediumContents.getObservable(new FareMediumRequestValues(aFareMedium.getUuid())).toSingle()
                .subscribe(new SingleSubscriber<FareMediumContents>() {
                  @Override
                  public void onSuccess(FareMediumContents value) {
                    aFareMedium.setFareMediumContents(value);
                    if (isViewAttached()) {
                      getView().updateFareMedium(aFareMedium);
                    }
                  }

                  @Override
                  public void onError(Throwable error) {

                  }
                }));
      }
    }

    /**
     * Meant for when the screen goes away. Because the contents composite is cleared rather than
     * unsubscribed, calling loadFareMedia afterwards still works.
     */
    void cancelRequests() {
      getFareMedia.unsubscribe();
      contentsSubscriptions.clear();
      getAutoloadUseCase.unsubscribe();
    }

  }

  /**
   * After one setFareMedia call, updateFareMedium may arrive once per medium, in whatever order
   * the contents requests finish.
   */
  interface View extends MvpView {
    void setFareMedia(List<FareMedium> fareMediumS);

    void showLoadFareMediaNetworkError();

    void showError(String error);

    void showLoading();

    void hideLoading();

    void setMenuGroups(List<MenuGroup> menuGroups);

    void showNoFaresView();

    void updateFareMedium(FareMedium fareMedium);

    void enforceSecurityQuestions();
  }

}
