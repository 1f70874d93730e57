package co.tallato.data.fare_medium

import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents

import timber.log.Timber

/**
 * Despite its name, this mutates its argument. It must stay in the local-load chain to keep
 * fromLocal set.
 */
internal object LocalFareMediumContentsLogger : (FareMediumContents) -> Unit {

    // Marks the contents as loaded from the local store before logging them
    override operator fun invoke(fareMediumContentsSaved: FareMediumContents) {
        Timber.d(
            "FareMediumContents after saving from storage: %s",
            fareMediumContentsSaved.also { it.fromLocal = true }.toString()
        )
    }
}
