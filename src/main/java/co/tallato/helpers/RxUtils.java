package co.tallato.helpers;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shared RxJava plumbing.
 */
public class RxUtils {

    @Inject
    public RxUtils() {
    }

    /** Does the work on the IO threads and hands the results to the main thread. */
    public <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
