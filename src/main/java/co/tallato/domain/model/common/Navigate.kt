/*
 * Each subclass carries what the screen needs for one move: an Intent, an Intent with its request
 * code, or a container id and a fragment.
 */
package co.tallato.domain.model.common

import android.content.Intent

import androidx.fragment.app.Fragment

/**
 * Where a view model sends its screen next.
 */
sealed class Navigate {
    object FinishActivity : Navigate()
    data class StartActivity(val intent: Intent) : Navigate()
    data class StartActivityForResult(val intent: Intent, val requestCode: Int) : Navigate()
    data class AddFragment(val containerId: Int, val fragment: Fragment) : Navigate()
}
