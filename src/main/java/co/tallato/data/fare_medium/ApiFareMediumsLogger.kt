/*
 * Logs only the count of fare mediums received from the API, and is passed to doOnNext as a plain
 * function.
 */
package co.tallato.data.fare_medium

import co.tallato.domain.model.fare_medium.FareMedium

import timber.log.Timber

internal object ApiFareMediumsLogger : (List<FareMedium>) -> Unit {

    override fun invoke(fareMediums: List<FareMedium>) {
        Timber.d("FareMedium from API: %d", fareMediums.size)
    }
}
