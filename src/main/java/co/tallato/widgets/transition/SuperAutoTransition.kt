package co.tallato.widgets.transition

import android.transition.AutoTransition
import android.transition.Transition

/**
 * An AutoTransition that runs a block once it has ended.
 */
class SuperAutoTransition : AutoTransition() {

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
