/*
 * Defines the presenter and view contract for a screen that lists, deletes and filters saved
 * payment methods. For each load or delete call, the presenter reads
 * confHelper.isV2PaymentMethodsEnabled() and then uses either the injected use cases or the older
 * BMNetwork callback client. Every view call happens after an isViewAttached() check, so results
 * that arrive after the view detaches are dropped. The load and card-delete flows map the same
 * error codes to the same view dialogs. Only the legacy load request is kept in a field, and
 * unSubscribe() cancels it.
 */
package co.tallato.payment_methods;

import android.content.Context;

import co.tallato.base.BaseMvvmFragment;
import co.tallato.domain.error.TallatoException;
import co.tallato.domain.interactor.payments.DeletePayPalAccountUseCase;
import co.tallato.domain.interactor.payments.DeletePayPalAccountUseCaseValue;
import co.tallato.domain.interactor.payments.DeletePaymentMethodUseCase;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCaseValue;
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCase;
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCaseValue;
import co.tallato.domain.model.common.BMResponse;
import co.tallato.helpers.ConfHelper;
import co.tallato.mvp.MvpBasePresenter;
import co.tallato.mvp.MvpView;
import co.tallato.sdk.BMError;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.GetPaymentMethods;
import co.tallato.sdk.model.common.Data;
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod;
import co.tallato.sdk.model.payment_methods.Card;
import co.tallato.sdk.model.payment_methods.PaymentMethods;
import co.tallato.sdk.network_impl.BMNetwork;
import co.tallato.sdk.network_impl.BaseNetworkRequestCallback;
import co.tallato.shopping_cart.GooglePayUtil;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.SingleSubscriber;

public interface Payments {
    class Presenter extends MvpBasePresenter<Payments.View> {

        private BMNetwork bmNetwork;
        /**
         * Handle of the latest legacy load request. It is null until loadPayments takes the legacy
         * path, and each later legacy load overwrites it.
         */
        private GetPaymentMethods getPaymentMethods;
        /**
         * Used only by the legacy branch of deletePayPalAccount, which deletes by account token
         * rather than uuid.
         */
        private final DeletePayPalAccountUseCase deletePayPalTokenUseCase;
        /**
         * Used by the v2 branches of both deletePayments and deletePayPalAccount, keyed by the
         * method's uuid.
         */
        private DeletePaymentMethodUseCase deletePaymentMethodUseCase;
        private GooglePayUtil googlePayUtil;
        private GetPaymentMethodsUseCase getPaymentMethodsUseCase;
        private GetAcceptedPaymentMethodsUseCase getAcceptedPaymentMethodsUseCase;
        /**
         * The v2 flag is read again on every load or delete call rather than cached here, so a
         * change takes effect on the next call.
         */
        private ConfHelper confHelper;

        @Inject
        public Presenter(
                BMNetwork bmNetwork,
                DeletePayPalAccountUseCase deletePayPalTokenUseCase,
                GooglePayUtil googlePayUtil
                , GetPaymentMethodsUseCase getPaymentMethodsUseCase,
                GetAcceptedPaymentMethodsUseCase getAcceptedPaymentMethodsUseCase,
                DeletePaymentMethodUseCase deletePaymentMethodUseCase,
                ConfHelper confHelper
        ) {
            this.deletePayPalTokenUseCase = deletePayPalTokenUseCase;
            this.deletePaymentMethodUseCase = deletePaymentMethodUseCase;
            this.bmNetwork = bmNetwork;
            this.googlePayUtil = googlePayUtil;
            this.getPaymentMethodsUseCase=getPaymentMethodsUseCase;
            this.getAcceptedPaymentMethodsUseCase=getAcceptedPaymentMethodsUseCase;
            this.confHelper=confHelper;
        }

        /**
         * Delivers the saved methods to view.setCards as a Data object in both paths. When v2 is
         * enabled but the SDK reports no logged-in user, nothing is requested and the view gets no
         * callback at all.
         */
        void loadPayments(String deviceId) {
            if(confHelper.isV2PaymentMethodsEnabled()){
                if(TallatoSDK.isLoggedIn()) {
                    getPaymentMethodsUseCase.singleExecute(new GetPaymentMethodsUseCaseValue(deviceId), new SingleSubscriber<PaymentMethods>() {
                        @Override
                        public void onSuccess(PaymentMethods paymentMethods) {
                            // Copies each group of the v2 PaymentMethods model into a new Data
                            // object, so setCards receives the same shape as the legacy path.
                            Data data=new Data();
                            data.cards = paymentMethods.getCards();
                            // PayPal accounts come wrapped in a holder object; when the holder is
                            // null, paypalList is left unassigned instead of throwing.
                            if (paymentMethods.getPayPalAccounts() != null)
                                data.paypalList = paymentMethods.getPayPalAccounts().getBraintreePaypalPaymentMethods();
                            data.ideal = paymentMethods.getIdeal();
                            data.dotPay = paymentMethods.getDotPay();
                            data.googlePay = paymentMethods.getGooglePay();
                            data.payNearMe = paymentMethods.getPayNearMe();
                            data.incomm = paymentMethods.getIncomm();
                            data.wallets = paymentMethods.getWallets();

                            if (isViewAttached()) {
                                getView().setCards(data);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only TallatoException carries a status code. Any other throwable
                            // goes straight to showDefaultError.
                            if (e instanceof TallatoException)
                                switch (((TallatoException) e).getStatusCode()) {

                                    // The mapping matches the legacy callback below. For example,
                                    // status 50020 shows the session-expired error with the
                                    // exception message, and any unlisted code shows the loading
                                    // error dialog with that message.
                                    case 401:
                                        if (isViewAttached()) {
                                            getView().closeSession();
                                        }
                                        break;
                                    case BaseMvvmFragment.APP_UPDATE_REQUIRED:
                                        if (isViewAttached()) {
                                            getView().showAppUpdateDialog();
                                        }
                                        break;
                                    case 50011:
                                        if (isViewAttached()) {
                                            getView().showDeviceLostOrStolenError();
                                        }
                                        break;
                                    case 50020:
                                        if (isViewAttached()) {
                                            getView().showSessionExpiredError(e.getMessage());
                                        }
                                        break;
                                    default:
                                        if (isViewAttached()) {
                                            getView().showLoadingPaymentMethodsErrorDialog(e.getMessage());
                                        }
                                        break;
                                }
                            else if (isViewAttached())
                                getView().showDefaultError(e.getMessage());
                        }
                    });
                }
            }else {
                // The returned request is kept so that unSubscribe() can cancel it.
                getPaymentMethods = bmNetwork.getPaymentMethods(deviceId, new BaseNetworkRequestCallback() {

                    @Override
                    public void onNetworkRequestSuccessWithResponse(Object obj) {
                        if (isViewAttached()) {
                            // The legacy client hands back an already-built Data as an Object, and
                            // the cast assumes that type.
                            getView().setCards((Data) obj);
                        }
                    }

                    // The list and completion callbacks leave the view untouched for this request.
                    @Override
                    public <T> void onNetworkRequestSuccessWithResponse(ArrayList<T> objects) {

                    }

                    @Override
                    public void onNetworkRequestSuccessfullyCompleted() {

                    }

                    @Override
                    public void onNetworkRequestSuccessWithUnexpectedError() {
                        // Uses the message-less overload because this callback carries no error
                        // object.
                        if (isViewAttached()) {
                            getView().showLoadingPaymentMethodsErrorDialog();
                        }
                    }

                    @Override
                    public void onNetworkRequestSuccessWithError(BMError error) {
                        // The same code-to-dialog mapping as the v2 onError above, but it reads
                        // the code and message from the BMError.
                        int code = error.getCode();
                        switch (code) {
                            case 401:
                                if (isViewAttached()) {
                                    getView().closeSession();
                                }
                                break;
                            case BaseMvvmFragment.APP_UPDATE_REQUIRED:
                                if (isViewAttached()) {
                                    getView().showAppUpdateDialog();
                                }
                                break;
                            case 50011:
                                if (isViewAttached()) {
                                    getView().showDeviceLostOrStolenError();
                                }
                                break;
                            case 50020:
                                if (isViewAttached()) {
                                    getView().showSessionExpiredError(error.getMessage());
                                }
                                break;
                            default:
                                if (isViewAttached()) {
                                    getView().showLoadingPaymentMethodsErrorDialog(error.getMessage());
                                }
                                break;
                        }

                    }

                    @Override
                    public void onNetworkRequestSuccessWithDeviceTimeError() {
                        if (isViewAttached()) {
                            getView().showDeviceTimeError();
                        }
                    }

                });
            }


        }

        /** Shows the error of a failed card delete by its code, then logs the failure. */
        private void showDeletePaymentMethodError(int code, String message) {
            // Callers must check isViewAttached() first, because getView() is used here without
            // that check. Code 401 has no case here, so it reaches showDefaultError instead of
            // closing the session as loadPayments does.
            switch (code) {
                case BaseMvvmFragment.APP_UPDATE_REQUIRED:
                    getView().showAppUpdateDialog();
                    break;
                case 50011:
                    getView().showDeviceLostOrStolenError();
                    break;
                case 50020:
                    getView().showSessionExpiredError(message);
                    break;
                default:
                    getView().showDefaultError(message);
                    break;
            }
            // This runs after every branch, so each failed card delete logs exactly one failure
            // event, with the message as its reason.
            getView().logPaymentMethodRemovedAnalyticsEvent("card","failure", message);
        }

        /**
         * Removes a card by its uuid. On success, the view restarts and a success event is logged
         * with an empty reason. Failures go through showDeletePaymentMethodError, except the
         * legacy unexpected-error case, which shows the deleting dialog and logs no event.
         */
        void deletePayments(Card card) {
            if(confHelper.isV2PaymentMethodsEnabled()){
                DeletePaymentMethodUseCase.DeletePaymentMethodUseCaseValue deletePaymentMethodUseCaseValue = new DeletePaymentMethodUseCase.DeletePaymentMethodUseCaseValue
                        (card.getUuid());
                // A non-TallatoException arrives here with status 0 after the mapping below; for
                // example, a network failure ends in showDefaultError plus a failure log entry.
                deletePaymentMethodUseCase.singleExecute(deletePaymentMethodUseCaseValue,new SingleSubscriber<BMResponse>(){
                    @Override
                    public void onSuccess(BMResponse bmResponse) {
                        if (isViewAttached()) {
                            // The restart is requested before the analytics event, inside the same
                            // attached check.
                            getView().requestRestart();
                            getView().logPaymentMethodRemovedAnalyticsEvent("card","success", "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            // A TallatoException is mapped by its status code as in the legacy
                            // path. Other errors take no case and show their message.
                            showDeletePaymentMethodError(e instanceof TallatoException
                                    ? ((TallatoException) e).getStatusCode() : 0, e.getMessage());
                        }
                    }
                });
            }else {
                // The legacy delete request is not stored, so unSubscribe() cannot cancel it.
                bmNetwork.deletePaymentMethod(card.getUuid(), new BaseNetworkRequestCallback() {
                    @Override
                    public void onNetworkRequestSuccessfullyCompleted() {
                        if (isViewAttached()) {
                            getView().requestRestart();
                            getView().logPaymentMethodRemovedAnalyticsEvent("card","success", "");
                        }
                    }

                    // Success for this request arrives through
                    // onNetworkRequestSuccessfullyCompleted; the list callback changes nothing.
                    @Override
                    public <T> void onNetworkRequestSuccessWithResponse(ArrayList<T> objects) {
                        if (isViewAttached()) {
                        }
                    }

                    @Override
                    public void onNetworkRequestSuccessWithResponse(Object obj) {

                    }

                    @Override
                    public void onNetworkRequestSuccessWithUnexpectedError() {
                        if (isViewAttached()) {
                            // Unlike the coded-error path, this shows a dedicated dialog and logs
                            // no analytics event.
                            getView().showDeletingPaymentMethodsErrorDialog();
                        }
                    }

                    @Override
                    public void onNetworkRequestSuccessWithError(BMError error) {

                        if (isViewAttached()) {
                            showDeletePaymentMethodError(error.getCode(), error.getMessage());
                        }

                    }

                    @Override
                    public void onNetworkRequestSuccessWithDeviceTimeError() {
                        if (isViewAttached()) {
                            getView().showDeviceTimeError();
                        }
                    }
                });
            }

        }

        /**
         * Touches only the legacy load request; v2 use-case subscriptions and delete requests are
         * left running. It does nothing when no legacy load has run yet.
         */
        public void unSubscribe() {
            if (getPaymentMethods != null) {
                getPaymentMethods.unSubscribe();
            }
        }

        /**
         * The v2 path deletes by uuid through the shared delete use case, and the legacy path
         * deletes by token. Both show any failure through showDefaultError without mapping status
         * codes, and they log analytics under the type "paypal".
         */
        public void deletePayPalAccount(BraintreePaypalPaymentMethod paypalPaymentMethod) {
            if(confHelper.isV2PaymentMethodsEnabled()){
                DeletePaymentMethodUseCase.DeletePaymentMethodUseCaseValue deletePaymentMethodUseCaseValue = new DeletePaymentMethodUseCase.DeletePaymentMethodUseCaseValue
                        (paypalPaymentMethod.getUuid());
                deletePaymentMethodUseCase.singleExecute(deletePaymentMethodUseCaseValue,new SingleSubscriber<BMResponse>(){
                    @Override
                    public void onSuccess(BMResponse bmResponse) {
                        if (isViewAttached()) {
                            getView().requestRestart();
                            getView().logPaymentMethodRemovedAnalyticsEvent("paypal", "success", "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showDefaultError(e.getMessage());
                            getView().logPaymentMethodRemovedAnalyticsEvent("paypal", "failure", e.getMessage());
                        }
                    }
                });
            }else {
                DeletePayPalAccountUseCaseValue useCaseValue =
                        new DeletePayPalAccountUseCaseValue(paypalPaymentMethod.getToken());
                // The legacy use case emits the domain-layer Data type, which the fully qualified
                // name keeps apart from the SDK Data imported above.
                deletePayPalTokenUseCase.singleExecute(useCaseValue, new SingleSubscriber<co.tallato.domain.model.common.Data>() {
                    @Override
                    public void onSuccess(co.tallato.domain.model.common.Data data) {
                        if (isViewAttached()) {
                            getView().requestRestart();
                            getView().logPaymentMethodRemovedAnalyticsEvent("paypal", "success", "");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showDefaultError(e.getMessage());
                            getView().logPaymentMethodRemovedAnalyticsEvent("paypal", "failure", e.getMessage());

                        }
                    }
                });
            }
        }

        public void createGoolglePayClient(Context context){
            // Builds the client inside googlePayUtil from the given Context; nothing is stored in
            // the presenter.
            googlePayUtil.makePaymentClient(context);
        }
        public void isGoolePayReady(){
            // Gets a readiness Task from googlePayUtil and reports its boolean to
            // setGooglePayReady when the task completes.
            Task<Boolean> task= googlePayUtil.getGooglePayReadyTask();
            task.addOnCompleteListener(task1->{
                try{
                    // getResult(ApiException.class) rethrows a task failure of that type. The
                    // catch below then leaves the view without any readiness call.
                    boolean result=task1.getResult(ApiException.class);
                    if(isViewAttached()){
                        getView().setGooglePayReady(result);
                    }
                } catch (ApiException exception) {
                }

            });
        }

        /**
         * Fetches the payment types accepted for a product and passes them on lowercased. For
         * example, ["Card", "PayPal"] becomes ["card", "paypal"].
         */
        public void loadAcceptedPaymentMethod(String productUuid){

            GetAcceptedPaymentMethodsUseCaseValue useCaseValue=new GetAcceptedPaymentMethodsUseCaseValue(productUuid);
            getAcceptedPaymentMethodsUseCase.singleExecute(useCaseValue, new SingleSubscriber<List<String>>() {
                @Override
                public void onSuccess(List<String> strings) {
                    // A null list on success skips both setAcceptedPaymentMethods and the floating
                    // action button, whereas onError still shows the button.
                    if(isViewAttached()&&strings!=null){
                        ArrayList<String> updatedPaymentTypeList=new ArrayList<>();
                        for(String paymentMethod:strings){
                            // toLowerCase() with no Locale argument uses the device's default
                            // locale.
                            updatedPaymentTypeList.add(paymentMethod.toLowerCase());
                        }
                        getView().setAcceptedPaymentMethods(updatedPaymentTypeList);
                        getView().showFloatingActionButton();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (isViewAttached()) {
                        getView().showFloatingActionButton();
                    }

                }
            });
        }
      
    }

    /**
     * Screen callbacks the presenter drives; each is called only after the presenter has checked
     * that the view is attached.
     */
    interface View extends MvpView {
        void closeSession();

        void showAppUpdateDialog();

        void showDeviceLostOrStolenError();

        void showSessionExpiredError(String message);

        /**
         * The message overload receives coded errors that no other case handles; the no-argument
         * overload below is used only for the legacy load's unexpected error.
         */
        void showLoadingPaymentMethodsErrorDialog(String message);

        void showLoadingPaymentMethodsErrorDialog();

        void showDeviceTimeError();

        void showDeletingPaymentMethodsErrorDialog();

        /**
         * Receives the legacy Data shape from both load paths.
         */
        void setCards(Data result);

        void requestRestart();

        /**
         * In this presenter, type is "card" or "paypal" and status is "success" or "failure";
         * failReason is empty on success and holds the error message on failure.
         */
        void logPaymentMethodRemovedAnalyticsEvent(String type, String status, String failReason);

        void showDefaultError(String message);

        void setGooglePayReady(boolean result);

        /**
         * Entries arrive already lowercased by loadAcceptedPaymentMethod.
         */
        void setAcceptedPaymentMethods(ArrayList<String> paymentMethods);

        /**
         * Called after the accepted methods load succeeds with a list, and also when the load
         * fails.
         */
        void showFloatingActionButton();
    }
}
