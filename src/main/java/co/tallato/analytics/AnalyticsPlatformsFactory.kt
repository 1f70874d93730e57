package co.tallato.analytics

import co.tallato.sdk.model.config.BuildIdentifier

object AnalyticsPlatformsFactory {

    private fun createAnalyticsPlatformFromBuildIdentifier(buildIdentifier: BuildIdentifier): AnalyticsPlatform? {
        // Only the "firebase" service maps to a platform. Any other service yields null, and the
        // caller skips it.
        return when(buildIdentifier.service) {
            "firebase" -> FirebaseAnalyticsAdapter()
            else -> null //Return null if the provider is not known
        }
    }

    /**
     * @return A List of [analytic platform][AnalyticsPlatform]s configured for this build.
     */
    @JvmStatic
    fun getAnalyticsPlatforms(buildIdentifiers: List<BuildIdentifier>): List<AnalyticsPlatform> {
        val platforms = mutableListOf<AnalyticsPlatform>()

        // Input order is kept. An empty list, or one with only unknown services, gives an empty
        // result.
        buildIdentifiers.forEach { buildIdentifier ->
            val adapter = createAnalyticsPlatformFromBuildIdentifier(buildIdentifier)
            adapter?.let {
                platforms.add(adapter)
            }
        }

        return platforms
    }
}
