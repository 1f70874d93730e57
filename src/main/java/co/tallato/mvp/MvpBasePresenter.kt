package co.tallato.mvp

import java.lang.ref.WeakReference

/**
 * Implementation of a [MvpPresenter] which takes care of the view attaching/detaching.
 *
 *
 * Keeps a reference to the attached view in a [WeakReference].
 * If no view is attached, the reference is null.
 *
 */
open class MvpBasePresenter<V : MvpView?> : MvpPresenter<V> {
    /**
     * Held weakly so the presenter never keeps a detached or destroyed view alive. Null here means
     * no view is attached.
     */
    private var viewReference: WeakReference<V>? = null
    /**
     * Set the view to attach to this presenter.
     *
     * @param view the view to attach
     */
    override fun attachView(view: V) {
        viewReference = WeakReference(view)
    }

    /**
     * Clears the reference to the attached view. Calling anything
     * that has to do with the view should be avoided after this method is called.
     */
    override fun detachView(retainInstance: Boolean) {
        // Does nothing when no view is attached. retainInstance is not consulted.
        viewReference?.let {
            it.clear()
            viewReference = null
        }

    }


    /**
     * Returns the current attached view or `null`
     * if no view is attached.
     */
    val view: V?
        get() = viewReference?.get()

    /**
     * Returns if there currently is a view attached to this presenter or not.
     *
     * @return true if there is a view attached, false otherwise.
     */
    val isViewAttached: Boolean
        get() = viewReference?.get() != null
}
