/*
 * Logs only the count of fare mediums read from the local store, and is passed to doOnNext as a
 * plain function.
 */
package co.tallato.data.fare_medium

import co.tallato.domain.model.fare_medium.FareMedium

import timber.log.Timber

internal object LocalFareMediumsLogger : (List<FareMedium>) -> Unit {

    override fun invoke(fareMediums: List<FareMedium>) {
        Timber.d("FareMedium from Local: %d", fareMediums.size)
    }
}
