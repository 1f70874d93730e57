/*
 * Base presenter for config-driven forms. Subclasses share the config and Rx helpers, a
 * CompositeSubscription for their requests, and formlyMap, which holds each field's latest value
 * by its Formly key.
 */
package co.tallato.authentication;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import co.tallato.domain.model.authentication.Formly;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;
import co.tallato.mvp.MvpBasePresenter;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * Presenter of a config-driven form: keeps the typed values by field key in formlyMap.
 */
public abstract class BaseFormlyPresenter<V extends BaseFormlyView> extends MvpBasePresenter<V> {
    protected final ConfHelper confHelper;
    protected final RxUtils rxUtils;
    protected final CompositeSubscription subs = new CompositeSubscription();
    protected final Map<String, String> formlyMap = new HashMap<>();

    protected BaseFormlyPresenter(ConfHelper confHelper, RxUtils rxUtils) {
        this.confHelper = confHelper;
        this.rxUtils = rxUtils;
    }

    public void updateFormlyModel(Pair<Formly, String> input) {
        // The value is trimmed, and a repeated key overwrites the earlier value.
        formlyMap.put(input.first.getKey(), input.second.trim());
    }

    protected void handleError(Throwable throwable) {
        // Errors are only logged here; the view is not told.
        Timber.e(throwable);
    }
}
