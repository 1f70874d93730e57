package co.tallato.domain.interactor.authentication

/**
 * The profile form's values by field key, plus captcha_details when a captcha was solved.
 */
class UpdateUserRequestValues(val params: MutableMap<String, Any?>)
