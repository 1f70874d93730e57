/*
 * Defines the view callbacks and the presenter that feeds them. loadContent takes one of two
 * paths, chosen by configuration. The fare-media path reports either a list or an empty state. The
 * pass path loads available passes first and chains active passes after them. Passes go through a
 * shared PassCacheManager keyed by request, and loadFromNetwork decides whether a cached list may
 * be reused. Callbacks check that a view is still attached before touching it, and cleanUp
 * unsubscribes the three use cases.
 */
package co.tallato.use_tickets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.notification.GetUnreadNotificationsCount;
import co.tallato.domain.interactor.pass.GetPasses;
import co.tallato.domain.interactor.pass.GetPassesRequestValues;
import co.tallato.domain.model.fare_medium.FareMedium;
import co.tallato.helpers.ConfHelper;
import co.tallato.mvp.MvpBasePresenter;
import co.tallato.mvp.MvpView;
import co.tallato.sdk.Pass;
import co.tallato.sdk.passcache.PassCacheManager;
import co.tallato.securityquestion.UserSecurityQuestionChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.SingleSubscriber;
import rx.Subscriber;

import timber.log.Timber;

/**
 * Contract between the tickets presenter and the screens that show the user's passes: the pages of
 * the tickets hub and the fare-medium (barcode card) screen.
 */
public interface UseTickets {

    interface View extends MvpView {
        void setFareMediums(List<FareMedium> fareMedia);

        void updateFareMedium(FareMedium fareMedium);

        void showNoVirtualFareMediumView();

        void setAvailablePasses(List<Pass> availablePasses);

        void setDeviceAvailablePasses(List<Pass> availablePasses);

        void setActivePasses(List<Pass> activePasses);

        void setUnlimitedPasses(Set<Pass> activePasses);

        void setRecentActivePasses(List<Pass> passes);

        void localPassesLoaded(int size, List<Pass> passes);

        void cloudPassesLoaded();

        void setUnreadNotificationsCount(int unreadNotificationsCount);

        void onLoadingStarted();

        void showLoading();

        void hideLoading();

        void setSwipeRefreshingFalse();

        void setSwipeRefreshingState();

        void hideRefreshIndicatorIfCloudLoaded();

        void loadPassesOnExpiration();

        void onRefresh();

        void onPassVPTDownloaded(Pass updatedPass);

        Pass getPassFromAdapterWithUuid(String passUUID);

        void showCreditPassDialog(boolean isSuccess, String message);

        void showCloudPassesErrorDialog();

        void showDeviceLostOrStolenError();

        void showDeviceTimeErrorDialog();

        void showSessionExpiredErrorDialog(String message);

        void closeSession();

        void defaultError(String message);

        void enforceSecurityQuestions();

        Context getActivityContext();
    }

    /**
     * Loads the fare media (when the organisation has fare-medium configs) or the available and
     * active passes, and the unread notification count.
     */
    class Presenter extends MvpBasePresenter<View> {

        private final ConfHelper confHelper;
        private final GetFareMedia getFareMedia;
        private final GetPasses getPasses;
        private final GetUnreadNotificationsCount getUnreadNotificationsCount;
        private final UserSecurityQuestionChecker userSecurityQuestionChecker;
        /**
         * Set the first time enforceSecurityQuestions is called and never reset, so one presenter
         * prompts at most once.
         */
        private boolean isSecurityQuestionsDisplayed;

        /** False reads the passes kept in the pass cache when there are any; a new screen loads afresh. */
        public boolean loadFromNetwork = true;

        /** A virtual card can be moved here from another device while this user has none. */
        public boolean canTransferCard = true;

        @Inject
        public Presenter(ConfHelper confHelper, GetFareMedia getFareMedia, GetPasses getPasses,
                         GetUnreadNotificationsCount getUnreadNotificationsCount,
                         UserSecurityQuestionChecker userSecurityQuestionChecker) {
            this.confHelper = confHelper;
            this.getFareMedia = getFareMedia;
            this.getPasses = getPasses;
            this.getUnreadNotificationsCount = getUnreadNotificationsCount;
            this.userSecurityQuestionChecker = userSecurityQuestionChecker;
        }

        public void loadContent() {
            // Null and empty configs both lead to the pass path.
            if (confHelper.getOrganizationFareMediumConfigs() != null
                    && !confHelper.getOrganizationFareMediumConfigs().isEmpty()) {
                loadFareMedia();
            } else {
                // Empty strings mean no filter. ACTIVE as the chained kind loads the active passes
                // after the available ones.
                loadPasses(PassType.AVAILABLE, "", "", "", PassType.ACTIVE);
            }
        }

        private void loadFareMedia() {
            // With no view, showLoading is skipped but the request is still made.
            if (isViewAttached()) getView().showLoading();
            getFareMedia.singleExecute(null, new SingleSubscriber<List<FareMedium>>() {
                @Override
                public void onSuccess(List<FareMedium> fareMedia) {
                    if (!isViewAttached()) return;
                    getView().hideLoading();
                    // Transfer is offered only when the user has no card; when there are cards,
                    // the list is shown instead of the empty state.
                    canTransferCard = fareMedia.isEmpty();
                    if (fareMedia.isEmpty()) {
                        getView().showNoVirtualFareMediumView();
                    } else {
                        getView().setFareMediums(fareMedia);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    Timber.e(error);
                    if (isViewAttached()) {
                        getView().hideLoading();
                        // A throwable with no message gives an empty text to defaultError.
                        getView().defaultError(error.getMessage() == null ? "" : error.getMessage());
                    }
                }
            });
        }

        /**
         * Loads one kind of pass. The three strings narrow the request: a fare medium, a page
         * token and a product; empty ones are left out.
         */
        public void loadContent(PassType passType, String fareMediumId, String pageToken, String productUuid) {
            loadPasses(passType, fareMediumId, pageToken, productUuid, null);
        }

        /**
         * One request at a time goes through the use case, so a following kind is loaded once the
         * first has arrived.
         */
        private void loadPasses(PassType passType, String fareMediumId, String pageToken, String productUuid,
                                PassType then) {
            String status = passType.name();
            // With all filters empty, AVAILABLE is keyed as "AVAILABLE"; with fare medium f1
            // alone, the key becomes "AVAILABLE|f1||".
            String cacheKey = passCacheKey(status, fareMediumId, pageToken, productUuid);
            List<Pass> cached = PassCacheManager.get().get(cacheKey);
            // The cache is read only once loadFromNetwork is false. With its default of true, a
            // new presenter's first load goes to the network.
            if (!loadFromNetwork && cached != null) {
                deliver(passType, cached);
                // A cached first kind goes straight on to the chained kind, which may itself come
                // from the cache or from the network.
                if (then != null) loadPasses(then, fareMediumId, pageToken, productUuid, null);
                return;
            }
            // Signals a network load only; results served from the cache skip this.
            if (isViewAttached()) getView().onLoadingStarted();
            getPasses.singleExecute(new GetPassesRequestValues(status, fareMediumId, pageToken, productUuid),
                    new SingleSubscriber<List<Pass>>() {
                        @Override
                        public void onSuccess(List<Pass> passes) {
                            // Stored under the same key before delivery, so a later load of this
                            // request that allows the cache reuses it.
                            PassCacheManager.get().put(cacheKey, passes);
                            deliver(passType, passes);
                            if (then != null) {
                                loadPasses(then, fareMediumId, pageToken, productUuid, null);
                            } else {
                                // Cache use is switched on only when the last kind of a chain
                                // arrives, so a failure midway keeps the next load going to the
                                // network.
                                loadFromNetwork = false;
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            Timber.e(error);
                            // No retry follows, and the chained kind is not requested after a
                            // failure.
                            if (isViewAttached()) {
                                getView().hideLoading();
                                getView().showCloudPassesErrorDialog();
                            }
                        }
                    });
        }

        private static String passCacheKey(String status, String fareMediumId, String pageToken, String productUuid) {
            if (TextUtils.isEmpty(fareMediumId) && TextUtils.isEmpty(pageToken) && TextUtils.isEmpty(productUuid)) {
                return status;
            }
            // Empty parts still take a slot, so positions stay fixed: a page token "p2" alone with
            // ACTIVE gives "ACTIVE||p2|".
            return status + "|" + fareMediumId + "|" + pageToken + "|" + productUuid;
        }

        private void deliver(PassType passType, List<Pass> passes) {
            if (!isViewAttached()) return;
            View view = getView();
            view.hideLoading();
            if (passType == PassType.ACTIVE) {
                // Fresh copies are handed over, so the view can change its lists without touching
                // the cached one.
                view.setActivePasses(new ArrayList<>(passes));
                // The same active passes also go as a set; the HashSet drops entries that are
                // equal by Pass.equals.
                view.setUnlimitedPasses(new HashSet<>(passes));
            } else {
                view.setAvailablePasses(new ArrayList<>(passes));
            }
            // Called for either kind, so in a chained load it runs twice, once per kind.
            view.cloudPassesLoaded();
        }

        /**
         * Empties the whole shared cache. Afterwards every lookup misses, so loads go to the
         * network even while loadFromNetwork is false.
         */
        public void clearPassCache() {
            PassCacheManager.get().evictAll();
        }

        public void checkIfSecurityQuestionsAreAnswered() {
            // The callback runs when the checker finds the answers empty; it needs a view, and it
            // acts only if the prompt has not been shown yet.
            userSecurityQuestionChecker.checkIfEmpty(() -> {
                if (getView() != null && !isSecurityQuestionsDisplayed) {
                    isSecurityQuestionsDisplayed = true;
                    getView().enforceSecurityQuestions();
                }
            });
        }

        public void loadNotifications() {
            // With notifications disabled in the configuration, no request is made and the count
            // is left as it was.
            if (!confHelper.isNotificationEnabled()) {
                return;
            }
            getUnreadNotificationsCount.execute(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Failures are only logged; the view keeps its previous count.
                    Timber.e("Get Unread Notifications: " + e.getMessage());
                }

                @Override
                public void onNext(Integer count) {
                    if (isViewAttached()) {
                        getView().setUnreadNotificationsCount(count);
                    }
                }
            });
        }

        /**
         * Stops the three subscriptions, so none of their callbacks reaches a view after this.
         */
        public void cleanUp(Activity activity) {
            getFareMedia.unsubscribe();
            getPasses.unsubscribe();
            getUnreadNotificationsCount.unsubscribe();
        }
    }
}
