/*
 * Presenter logic for an autoload settings screen: it loads the available payment methods, then
 * reads, creates, updates or deletes an autoload rule, either keyed by a media key or profile or
 * keyed by a wallet UUID. Every operation is asynchronous: a use case runs through singleExecute,
 * or a legacy network call runs through BMNetwork, and the result comes back in a callback. That
 * callback forwards the result or a mapped error to the View only when a view is present. The
 * create and update calls usually come after the payment methods and the current autoload are
 * known. unSubscribe cancels every pending operation and should run when the screen goes away.
 */
package co.tallato.autoload;

import android.content.SharedPreferences;

import co.tallato.domain.error.TallatoException;
import co.tallato.domain.interactor.autoload.AutoloadsRequestValues;
import co.tallato.domain.interactor.autoload.DeleteAutoloadUseCase;
import co.tallato.domain.interactor.autoload.GetAutoloadUseCase;
import co.tallato.domain.interactor.autoload.PostAutoloadRequestValues;
import co.tallato.domain.interactor.autoload.SaveAutoloadUseCase;
import co.tallato.domain.interactor.autoload.UpdateAutoloadUseCase;
import co.tallato.domain.interactor.payments.DeleteAutoLoadForWalletUseCase;
import co.tallato.domain.interactor.payments.DeleteAutoLoadForWalletUseCaseValue;
import co.tallato.domain.interactor.payments.GetAutoLoadForWalletUseCase;
import co.tallato.domain.interactor.payments.GetAutoLoadForWalletUseCaseValue;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCaseValue;
import co.tallato.domain.interactor.payments.GetWalletLoadMoneyConfigUseCase;
import co.tallato.domain.interactor.payments.GetWalletLoadMoneyConfigUseCaseValues;
import co.tallato.domain.interactor.payments.SetAutoLoadForWalletUseCase;
import co.tallato.domain.interactor.payments.SetAutoLoadForWalletUseCaseValue;
import co.tallato.domain.interactor.payments.UpdateAutoLoadForWalletUseCase;
import co.tallato.domain.interactor.payments.UpdateAutoLoadForWalletUseCaseValue;
import co.tallato.domain.model.payments.CreateWalletAutoload;
import co.tallato.helpers.ConfHelper;
import co.tallato.mvp.MvpBasePresenter;
import co.tallato.mvp.MvpView;
import co.tallato.sdk.BMError;
import co.tallato.sdk.GetPaymentMethods;
import co.tallato.sdk.model.common.Data;
import co.tallato.sdk.model.payment_methods.PaymentMethods;
import co.tallato.sdk.network_impl.BMNetwork;
import co.tallato.sdk.network_impl.BaseNetworkRequestCallback;
import co.tallato.sdk.post_body.Payment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.SingleSubscriber;

/**
 * Groups the screen contract: View receives results, loading state and errors, and Presenter
 * produces them from use cases and network calls.
 */
public interface Autoload {
    /**
     * Methods the Presenter calls on the screen. Each call site first checks isViewAttached() or
     * getView() != null, so a detached screen receives nothing.
     */
    interface View extends MvpView {
        void setPayments(Data data);
        /**
         * cardUuid is null when the autoload came from loadAutoload, and is the card UUID from the
         * wallet response when it came from getAutoloadForWallet.
         */
        void setAutoload(co.tallato.domain.model.autoload.Autoload autoload, String cardUuid);
        void setUpdatedAutoload(co.tallato.domain.model.autoload.Autoload autoload);
        void deleteAutoloadStatus(Boolean aBoolean);
        void showLoadPaymentsError(String message);
        void showLoadPaymentsError();
        void showDeviceLostOrStolenError();
        void showDeviceTimeError();
        void showSessionExpiredError(String message);
        /**
         * Exactly one argument is non-null: the request values for the profile path
         * (saveAutoload), or the wallet autoload for the wallet paths (saveAutoloadForWallet and
         * updateAutoloadForWallet). The view can retry with whichever it receives.
         */
        void showNetworkErrorSaving(PostAutoloadRequestValues requestValues, CreateWalletAutoload createWalletAutoload);
        void showNetworkErrorUpdating(PostAutoloadRequestValues requestValues);
        void showNetworkErrorDeleting();
        void showError(String error);
        void hideLoading();
        void showLoading();
        /**
         * Receives the wallet load-money configuration from getAutoLoadConfiguration.
         */
        void applyAutoloadConfig(co.tallato.domain.model.common.Data data);

        void showAutoLoadFetchError();
    }
    class Presenter extends MvpBasePresenter<View> {
        private ConfHelper confHelper;
        private BMNetwork bmNetwork;
        /**
         * Handle for the legacy payment-methods request. It is assigned only in the non-V2 branch
         * of loadPayments, so it stays null until that branch runs, and unSubscribe cancels it
         * when it is set.
         */
        private GetPaymentMethods getPaymentMethods;
        /**
         * Read only by saveAutoload, to pick the default ticket storage location.
         */
        private SharedPreferences sharedPreferences;
        /**
         * The ten use cases below all run through singleExecute, and every one of them is
         * unsubscribed in unSubscribe.
         */
        private GetPaymentMethodsUseCase getPaymentMethodsUseCase;
        private GetAutoloadUseCase getAutoloadUseCase;
        private SaveAutoloadUseCase saveAutoloadUseCase;
        private UpdateAutoloadUseCase updateAutoloadUseCase;
        private DeleteAutoloadUseCase deleteAutoloadUseCase;
        /**
         * Wallet-keyed operations. They take a wallet UUID or a CreateWalletAutoload, whereas the
         * use cases above take a media key, a profile or PostAutoloadRequestValues.
         */
        private GetAutoLoadForWalletUseCase getAutoLoadForWalletUseCase;
        private SetAutoLoadForWalletUseCase setAutoLoadForWalletUseCase;
        private UpdateAutoLoadForWalletUseCase updateAutoLoadForWalletUseCase;
        private DeleteAutoLoadForWalletUseCase deleteAutoLoadForWalletUseCase;
        private GetWalletLoadMoneyConfigUseCase getWalletLoadMoneyConfigUseCase;

        /**
         * Built by injection. The delete use case arrives under the parameter name useCase and is
         * stored as deleteAutoloadUseCase. getPaymentMethods is not injected and starts as null.
         */
        @Inject
        Presenter(ConfHelper confHelper,
                  BMNetwork bmNetwork,
                  SharedPreferences sharedPreferences,
                  GetPaymentMethodsUseCase getPaymentMethodsUseCase,
                  GetAutoloadUseCase getAutoloadUseCase,
                  SaveAutoloadUseCase saveAutoloadUseCase,
                  UpdateAutoloadUseCase updateAutoloadUseCase,
                  DeleteAutoloadUseCase useCase,
                  GetAutoLoadForWalletUseCase getAutoLoadForWalletUseCase,
                  SetAutoLoadForWalletUseCase setAutoLoadForWalletUseCase,
                  UpdateAutoLoadForWalletUseCase updateAutoLoadForWalletUseCase,
                  DeleteAutoLoadForWalletUseCase deleteAutoLoadForWalletUseCase,
                  GetWalletLoadMoneyConfigUseCase getWalletLoadMoneyConfigUseCase) {
            this.confHelper = confHelper;
            this.bmNetwork = bmNetwork;
            this.sharedPreferences = sharedPreferences;
            this.getPaymentMethodsUseCase = getPaymentMethodsUseCase;
            this.getAutoloadUseCase = getAutoloadUseCase;
            this.saveAutoloadUseCase = saveAutoloadUseCase;
            this.updateAutoloadUseCase = updateAutoloadUseCase;
            this.deleteAutoloadUseCase = useCase;
            this.getAutoLoadForWalletUseCase = getAutoLoadForWalletUseCase;
            this.setAutoLoadForWalletUseCase = setAutoLoadForWalletUseCase;
            this.updateAutoLoadForWalletUseCase = updateAutoLoadForWalletUseCase;
            this.deleteAutoLoadForWalletUseCase = deleteAutoLoadForWalletUseCase;
            this.getWalletLoadMoneyConfigUseCase = getWalletLoadMoneyConfigUseCase;
        }

        /**
         * The config flag is read on every call, so which path runs can change between calls. Both
         * paths end in View.setPayments(Data) on success.
         */
        void loadPayments(String mediaKey) {
            if (confHelper.isV2PaymentMethodsEnabled()) {
                // V2 path: the PaymentMethods result is copied field by field into the same Data
                // type the legacy path returns, so the view handles a single shape.
                getPaymentMethodsUseCase.singleExecute(new GetPaymentMethodsUseCaseValue(mediaKey), new SingleSubscriber<PaymentMethods>() {
                    @Override
                    public void onSuccess(PaymentMethods paymentMethods) {
                        Data data = new Data();
                        data.cards = paymentMethods.getCards();
                        // PayPal accounts may be absent. In that case paypalList is not assigned
                        // and keeps whatever default Data gives it.
                        if (paymentMethods.getPayPalAccounts() != null) {
                            data.paypalList = paymentMethods.getPayPalAccounts().getBraintreePaypalPaymentMethods();
                        }
                        data.ideal = paymentMethods.getIdeal();
                        data.googlePay = paymentMethods.getGooglePay();
                        if (isViewAttached()) {
                            getView().setPayments(data);
                        }
                    }

                    // Any failure is shown with the throwable's message. Here the loading state is
                    // left to the view.
                    @Override
                    public void onError(Throwable error) {
                        if (isViewAttached()) {
                            getView().showLoadPaymentsError(error.getMessage());
                        }
                    }
                });
            } else {
                // Legacy path: the returned handle is stored so that unSubscribe can cancel this
                // request.
                getPaymentMethods = bmNetwork.getPaymentMethods(mediaKey, new BaseNetworkRequestCallback() {
                    @Override
                    public void onNetworkRequestSuccessWithResponse(Object object) {
                        if (isViewAttached()) {
                            // The response object is cast to Data, so the legacy callback must
                            // deliver a Data instance.
                            getView().setPayments((Data) object);
                        }
                    }

                    @Override
                    public void onNetworkRequestSuccessWithUnexpectedError() {
                        // This variant carries no message, so the view's message-less error method
                        // is used.
                        if (isViewAttached()) {
                            getView().showLoadPaymentsError();
                        }
                    }

                    @Override
                    public void onNetworkRequestSuccessWithError(BMError error) {
                        // Only the two codes marked below get dedicated screens. For example, a
                        // code of 50020 goes to the session-expired screen with the server's
                        // message, and any other code falls to the generic message.
                        switch (error.getCode()) {
                            // device reported lost or stolen
                            case 50011:
                                if (isViewAttached()) {
                                    getView().showDeviceLostOrStolenError();
                                }
                                break;
                            // session expired
                            case 50020:
                                if (isViewAttached()) {
                                    getView().showSessionExpiredError(error.getMessage());
                                }
                                break;
                            default:
                                if (isViewAttached()) {
                                    getView().showLoadPaymentsError(error.getMessage());
                                }
                                break;
                        }
                    }

                    // The completion and list-response callbacks do nothing. The view is updated
                    // only by the single-object response and the error callbacks.
                    @Override
                    public void onNetworkRequestSuccessfullyCompleted() {

                    }

                    @Override
                    public void onNetworkRequestSuccessWithDeviceTimeError() {
                        if (isViewAttached()) {
                            getView().showDeviceTimeError();
                        }
                    }

                    @Override
                    public <T> void onNetworkRequestSuccessWithResponse(ArrayList<T> list) {

                    }
                });
            }
        }

        /**
         * Reads the autoload keyed by media key. The success path does not call hideLoading,
         * whereas both error branches below do.
         */
        void loadAutoload(String mediaKey) {
            getAutoloadUseCase.singleExecute(new AutoloadsRequestValues(mediaKey), new SingleSubscriber<co.tallato.domain.model.autoload.Autoload>() {
                @Override
                public void onSuccess(co.tallato.domain.model.autoload.Autoload autoload) {
                    if (isViewAttached()) {
                        // A media-key autoload carries no card, so the card UUID is passed as
                        // null.
                        getView().setAutoload(autoload, null);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (isViewAttached()) {
                        // A TallatoException shows its user-facing message, and any other error
                        // shows the fetch error. Loading is hidden first.
                        if (error instanceof TallatoException) {
                            getView().hideLoading();
                            getView().showError(((TallatoException) error).getUserFacingMessage());
                        } else {
                            getView().hideLoading();
                            getView().showAutoLoadFetchError();
                        }
                    }
                }
            });

        }

        /**
         * Fetches the wallet load-money configuration, which takes no input. Unlike the other
         * callbacks, this one only checks that getView() is non-null. Success passes the config on
         * without hiding loading, and failure hides loading and shows the fetch error.
         */
        void getAutoLoadConfiguration() {
            getWalletLoadMoneyConfigUseCase.singleExecute(new GetWalletLoadMoneyConfigUseCaseValues(), new SingleSubscriber<co.tallato.domain.model.common.Data>() {
                @Override
                public void onSuccess(co.tallato.domain.model.common.Data autoload) {
                    if (getView() != null) {
                        getView().applyAutoloadConfig(autoload);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (getView() != null) {
                        getView().hideLoading();
                        getView().showAutoLoadFetchError();
                    }
                }
            });

        }

        /**
         * Reads the autoload attached to a wallet and converts the wallet Data response into the
         * domain Autoload the view expects.
         */
        void getAutoloadForWallet(String walletUUID) {
            GetAutoLoadForWalletUseCaseValue values = new GetAutoLoadForWalletUseCaseValue(walletUUID);
            getAutoLoadForWalletUseCase.singleExecute(values, new SingleSubscriber<co.tallato.domain.model.common.Data>() {
                @Override
                public void onSuccess(co.tallato.domain.model.common.Data data) {
                    if (isViewAttached()) {
                        // The domain Autoload is built as (uuid, threshold amount, amount). The
                        // card UUID is not part of it, so it is passed to the view separately.
                        co.tallato.domain.model.autoload.Autoload autoload = new co.tallato.domain.model.autoload.Autoload(data.getUuid(), data.getThresholdAmount(), data.getAmount());
                        getView().setAutoload(autoload, data.getCardUuid());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (isViewAttached()) {
                        // Any failure type is reported as a fetch error after loading is hidden.
                        getView().hideLoading();
                        getView().showAutoLoadFetchError();
                    }
                }
            });
        }

        /**
         * Creates a wallet autoload. The response only reports success, so the view is refreshed
         * from the request object itself.
         */
        void saveAutoloadForWallet(CreateWalletAutoload autoload) {
            SetAutoLoadForWalletUseCaseValue values = new SetAutoLoadForWalletUseCaseValue(autoload);
            setAutoLoadForWalletUseCase.singleExecute(values, new SingleSubscriber<co.tallato.domain.model.common.Data>() {
                @Override
                public void onSuccess(co.tallato.domain.model.common.Data data) {
                    if (isViewAttached()) {
                        // Loading is hidden before success is checked. A response with success
                        // false therefore clears the spinner but leaves the displayed autoload
                        // unchanged.
                        getView().hideLoading();
                        if (data.getSuccess()) {
                            // Built from the submitted values: wallet UUID, threshold value and
                            // autoload value. The view shows what was sent, for example threshold
                            // 5 and amount 20, rather than values read back from a server
                            // response.
                            co.tallato.domain.model.autoload.Autoload _autoload = new co.tallato.domain.model.autoload.Autoload(autoload.getWalletUuid(), autoload.getAutoloadThresholdValue(), autoload.getAutoloadValue());
                            getView().setUpdatedAutoload(_autoload);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (isViewAttached()) {
                        // Error handling is ordered: a TallatoException shows its user-facing
                        // message, and an IOException is reported as a network error. Each branch
                        // hides loading before it reports.
                        if (throwable instanceof TallatoException) {
                            getView().hideLoading();
                            getView().showError(((TallatoException) throwable).getUserFacingMessage());
                        } else if (throwable instanceof IOException) {
                            getView().hideLoading();
                            // The wallet path has no PostAutoloadRequestValues, so null goes in
                            // the first slot and the CreateWalletAutoload is passed on for a
                            // retry.
                            getView().showNetworkErrorSaving(null, autoload);
                        }
                    }
                }
            });
        }

        /**
         * Same flow as saveAutoloadForWallet but through the update use case. On success the view
         * again gets an Autoload rebuilt from the submitted object.
         */
        void updateAutoloadForWallet(CreateWalletAutoload autoload) {
            UpdateAutoLoadForWalletUseCaseValue values = new UpdateAutoLoadForWalletUseCaseValue(autoload);
            updateAutoLoadForWalletUseCase.singleExecute(values, new SingleSubscriber<co.tallato.domain.model.common.Data>() {
                @Override
                public void onSuccess(co.tallato.domain.model.common.Data data) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        if (data.getSuccess()) {
                            co.tallato.domain.model.autoload.Autoload _autoload = new co.tallato.domain.model.autoload.Autoload(autoload.getWalletUuid(), autoload.getAutoloadThresholdValue(), autoload.getAutoloadValue());
                            getView().setUpdatedAutoload(_autoload);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (isViewAttached()) {
                        if (throwable instanceof TallatoException) {
                            getView().hideLoading();
                            getView().showError(((TallatoException) throwable).getUserFacingMessage());
                        } else if (throwable instanceof IOException) {
                            getView().hideLoading();
                            getView().showNetworkErrorSaving(null, autoload);
                        }
                    }
                }
            });
        }

        /**
         * Builds request values for the profile path and routes them to update or create according
         * to autoloadFlag.
         */
        void saveAutoload(List<Payment> paymentList, String mediaKey, boolean autoloadFlag, String profileUUID, double thresholdAmount, double autoloadAmount, int thresholdId, int amountId) {
            // The stored default index is used, or 0 when the preference was never written.
            int storageLocationIndex = sharedPreferences.getInt("default_ticket_storage_location", 0);
            Boolean savePassToDevice = confHelper.savePassToDevice();
            // passes saved to the device always use the first storage location
            if (null != savePassToDevice) {
                if (savePassToDevice) {
                    storageLocationIndex = 0;
                }
            }

            // Argument order matters here: payments, media key, profile UUID, threshold, amount,
            // storage index, threshold id, amount id. The two doubles and the two ints could be
            // swapped without any compile error.
            PostAutoloadRequestValues requestValues = new PostAutoloadRequestValues(paymentList, mediaKey, profileUUID, thresholdAmount, autoloadAmount, storageLocationIndex, thresholdId, amountId);
            // A true flag means an autoload already exists, so the existing one is updated instead
            // of a new one being created.
            if (autoloadFlag) {
                updateAutoload(requestValues);
            } else {
                saveAutoload(requestValues);
            }
        }

        /**
         * Creates a profile autoload. requestValues is final so the error callback can hand the
         * same values back to the view for a retry.
         */
        void saveAutoload(final PostAutoloadRequestValues requestValues) {
            saveAutoloadUseCase.singleExecute(requestValues, new SingleSubscriber<co.tallato.domain.model.autoload.Autoload>() {
                @Override
                public void onSuccess(co.tallato.domain.model.autoload.Autoload autoload) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        // Unlike the wallet path, this use case returns the saved Autoload, which
                        // is shown directly.
                        getView().setUpdatedAutoload(autoload);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (isViewAttached()) {
                        if (error instanceof TallatoException) {
                            getView().hideLoading();
                            getView().showError(((TallatoException) error).getUserFacingMessage());
                        } else if (error instanceof IOException) {
                            getView().hideLoading();
                            // Profile path: the request values go in the first slot, and the
                            // wallet autoload slot is null.
                            getView().showNetworkErrorSaving(requestValues, null);
                        }
                    }
                }
            });
        }

        /**
         * Update counterpart of saveAutoload. The success handling is the same, and a network
         * failure is routed to showNetworkErrorUpdating with the values needed for a retry.
         */
        void updateAutoload(final PostAutoloadRequestValues requestValues) {
            updateAutoloadUseCase.singleExecute(requestValues, new SingleSubscriber<co.tallato.domain.model.autoload.Autoload>() {
                @Override
                public void onSuccess(co.tallato.domain.model.autoload.Autoload autoload) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().setUpdatedAutoload(autoload);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (isViewAttached()) {
                        if (error instanceof TallatoException) {
                            getView().hideLoading();
                            getView().showError(((TallatoException) error).getUserFacingMessage());
                        } else if (error instanceof IOException) {
                            getView().hideLoading();
                            getView().showNetworkErrorUpdating(requestValues);
                        }
                    }
                }
            });
        }

        /**
         * Deletes the autoload for a profile. The profile is wrapped in AutoloadsRequestValues,
         * the same value type loadAutoload builds from a media key.
         */
        void deleteAutoload(String profile) {
            deleteAutoloadUseCase.singleExecute(new AutoloadsRequestValues(profile), new SingleSubscriber<Boolean>() {
                @Override
                public void onSuccess(Boolean deleted) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        // The use case's Boolean result is passed to the view unchanged.
                        getView().deleteAutoloadStatus(deleted);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (isViewAttached()) {
                        if (error instanceof TallatoException) {
                            getView().hideLoading();
                            getView().showError(((TallatoException) error).getUserFacingMessage());
                        } else if (error instanceof IOException) {
                            getView().hideLoading();
                            getView().showNetworkErrorDeleting();
                        }
                    }
                }
            });
        }

        /**
         * Wallet counterpart of deleteAutoload. It reports through the same View methods, so the
         * view handles both delete paths alike.
         */
        public void deleteAutoloadForWallet(String walletUuid) {
            DeleteAutoLoadForWalletUseCaseValue values = new DeleteAutoLoadForWalletUseCaseValue(walletUuid);
            deleteAutoLoadForWalletUseCase.singleExecute(values, new SingleSubscriber<Boolean>() {
                @Override
                public void onSuccess(Boolean deleted) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().deleteAutoloadStatus(deleted);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (isViewAttached()) {
                        if (error instanceof TallatoException) {
                            getView().hideLoading();
                            getView().showError(((TallatoException) error).getUserFacingMessage());
                        } else if (error instanceof IOException) {
                            getView().hideLoading();
                            getView().showNetworkErrorDeleting();
                        }
                    }
                }
            });
        }

        /**
         * Cancels the legacy request, but only if loadPayments took that path and set the handle.
         * It then unsubscribes every use case, whether or not it ever ran.
         */
        void unSubscribe() {
            if (getPaymentMethods != null) {
                getPaymentMethods.unSubscribe();
            }
            getPaymentMethodsUseCase.unsubscribe();
            saveAutoloadUseCase.unsubscribe();
            updateAutoloadUseCase.unsubscribe();
            getAutoloadUseCase.unsubscribe();
            deleteAutoloadUseCase.unsubscribe();
            getAutoLoadForWalletUseCase.unsubscribe();
            setAutoLoadForWalletUseCase.unsubscribe();
            updateAutoLoadForWalletUseCase.unsubscribe();
            deleteAutoLoadForWalletUseCase.unsubscribe();
            getWalletLoadMoneyConfigUseCase.unsubscribe();
        }
    }
}
