package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCase

/** The fare card whose autoload is read or removed. */
data class AutoloadsRequestValues(val mediaKey: String?) : UseCase.RequestValues
