package co.tallato.domain.interactor.native_app_support

import co.tallato.domain.interactor.UseCase

/** The support form's values keyed by form field key. */
class NativeAppSupportRequestValues(val params: MutableMap<String, String>) : UseCase.RequestValues
