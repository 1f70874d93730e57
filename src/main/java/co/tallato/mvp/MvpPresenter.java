package co.tallato.mvp;

/**
 * A presenter that a view attaches to and detaches from.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void detachView(boolean retainInstance);
}
