package co.tallato.analytics

import android.app.Activity
import android.content.Context

/**
 * Base of the analytics platforms: starting and stopping with an activity do nothing unless a
 * platform needs them.
 */
abstract class AbstractAnalyticsPlatform : AnalyticsPlatform {

    override fun startAnalyticsPlatforms(activity: Activity) {}

    override fun stopAnalyticsPlatforms(context: Context) {}
}
