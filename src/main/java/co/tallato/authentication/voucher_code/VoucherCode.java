/*
 * Groups the view contract and the presenter for the voucher-code form. The presenter loads form
 * definitions from ConfHelper and pushes them to the view. It then submits the collected form
 * values through the SubmitVoucherCode interactor and evicts the pass cache on success. View calls
 * are guarded by isViewAttached, and destroy clears the subscriptions gathered in subs.
 */
package co.tallato.authentication.voucher_code;

import co.tallato.authentication.BaseFormlyPresenter;
import co.tallato.authentication.BaseFormlyView;
import co.tallato.domain.interactor.authentication.SubmitVoucherCode;
import co.tallato.domain.interactor.authentication.SubmitVoucherCodeRequestValues;
import co.tallato.domain.model.common.BMResponse;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;
import co.tallato.mvp.MvpView;
import co.tallato.sdk.passcache.PassCacheManager;

import javax.inject.Inject;

import rx.Observable;
import rx.SingleSubscriber;

import timber.log.Timber;

public interface VoucherCode {

    interface View extends MvpView, BaseFormlyView {
        void submitVoucherCodeSuccessFull();
    }

    class Presenter extends BaseFormlyPresenter<View> {
        private final SubmitVoucherCode submitVoucherCode;

        @Inject
        public Presenter(ConfHelper confHelper, RxUtils rxUtils, SubmitVoucherCode submitVoucherCode) {
            super(confHelper, rxUtils);
            this.submitVoucherCode = submitVoucherCode;
        }

        void loadForms() {
            // The forms are read through the schedulers supplied by rxUtils. An empty list is
            // filtered out, so the view keeps whatever forms it already shows. A null list makes
            // isEmpty throw inside the stream, and that error is logged by doOnError.
            subs.add(Observable
                    .fromCallable(confHelper::getVoucherCodeForms)
                    .filter(listFormlyFormContents -> !listFormlyFormContents.isEmpty())
                    .compose(rxUtils.applySchedulers())
                    .doOnNext(listFormlyFormContents -> {
                        if (isViewAttached()) {
                            getView().setForms(listFormlyFormContents);
                        }
                    })
                    .doOnError(Timber::e)
                    .subscribe(forms -> { }, error -> { }));
        }

        void submitVoucherCode() {
            if (isViewAttached()) getView().showLoading();

            // formlyMap is inherited from BaseFormlyPresenter and is passed to the request values
            // as is.
            submitVoucherCode.singleExecute(new SubmitVoucherCodeRequestValues(formlyMap), new SingleSubscriber<BMResponse>() {
                @Override
                public void onSuccess(BMResponse value) {
                    // Eviction and the success callback both run only while a view is attached.
                    // With no view, a successful result changes nothing here.
                    if (isViewAttached()) {
                        // Cached passes may have changed after redeeming a voucher.
                        PassCacheManager.get().evictAll();
                        getView().submitVoucherCodeSuccessFull();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Errors go to the base presenter's handleError rather than being handled in
                    // this class.
                    handleError(error);
                }
            });
        }

        void destroy() {
            // Clears subs, which holds the form-loading subscription added in loadForms.
            subs.clear();
        }
    }
}
