package co.tallato.widgets.transition

import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionSet

/**
 * Fades views out, moves and resizes what stays, then fades new views in, one after the other.
 */
class SuperAutoTransition : TransitionSet() {

    init {
        ordering = ORDERING_SEQUENTIAL
        addTransition(Fade(Fade.OUT)).addTransition(ChangeBounds()).addTransition(Fade(Fade.IN))
    }

    /** Runs [action] once the whole transition has ended. */
    fun doOnEnd(action: () -> Unit) {
        addListener(object : TransitionListener {
            override fun onTransitionEnd(transition: Transition) = action()
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
    }
}
