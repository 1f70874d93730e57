/*
 * Animates a loading label with one to three trailing periods until real text arrives. Every state
 * change goes through setState, which first cancels all pending callbacks on the main-thread
 * handler, so only one animation loop runs. While loading, the runnable reposts itself every 200
 * ms. Detaching pauses the loop unless text was already delivered, and reattaching resumes it.
 */
package co.tallato.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

import co.tallato.massdot.R

class LoadingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, ) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyle) {

	companion object {
		private const val ANIMATION_INTERVAL = 200L // milliseconds
		private const val ANIMATION_STATE_LOADING = 0
		private const val ANIMATION_STATE_FINISHED = 1
		private const val ANIMATION_STATE_DETACHED = 2
		private const val DOT_COUNTER_MODULUS = 3 // cycles through one to three dots
		private const val NOT_REPLACEABLE: String = "\u2026" // ellipsis stripped from the loading text
		private const val EMPTY_STRING: String = ""
		private const val PERIOD = '.'
	}

	private var dotCount: Int = 0
	private val loadingString = context.getString(R.string.loading).replace(NOT_REPLACEABLE, EMPTY_STRING)
	private val animationRunnable = Runnable {
		// Wrapping the counter makes the inclusive loop append 1, 2, then 3 periods before
		// repeating.
		dotCount %= DOT_COUNTER_MODULUS
		val sb = StringBuilder(loadingString)
		for (i: Int in 0..dotCount) {
			sb.append(PERIOD)
		}
		text = sb.toString()
		dotCount++
		beginAnimation()
	}
	private var handler: Handler? = Handler(Looper.getMainLooper())
	/**
	 * Starts as ANIMATION_STATE_DETACHED, so the first attach to a window starts the animation
	 * without a setLoading call.
	 */
	private var state: Int = 2

	fun setLoadedText(title: CharSequence?) {
		// A null title restarts the loading animation instead of clearing the text.
		if (title == null) {
			setLoading()
		} else {
			setState(ANIMATION_STATE_FINISHED, title)
		}
	}

	fun setLoadedText(@StringRes title: Int) {
		setState(ANIMATION_STATE_FINISHED, context.getString(title))
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		if (state == ANIMATION_STATE_DETACHED) {
			beginAnimation()
		}
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		if (state != ANIMATION_STATE_FINISHED) {
			// Moving to DETACHED removes pending callbacks and leaves the current text, freezing
			// the dots until the view is reattached.
			setState(ANIMATION_STATE_DETACHED, null)
		}
	}

	private fun setLoading() {
		setState(ANIMATION_STATE_LOADING, null)
	}

	private fun setState(newState: Int, message: CharSequence?) {
		handler?.removeCallbacksAndMessages(null)
		state = newState
		when (newState) {
			ANIMATION_STATE_LOADING -> beginAnimation()
			ANIMATION_STATE_FINISHED -> text = message
		}
	}

	private fun beginAnimation() {
		handler?.postDelayed(animationRunnable, ANIMATION_INTERVAL)
	}
}
