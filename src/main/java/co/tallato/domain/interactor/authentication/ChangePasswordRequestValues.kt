package co.tallato.domain.interactor.authentication

/**
 * The change-password form's values by field key (current and new password).
 */
class ChangePasswordRequestValues(val params: MutableMap<String, String>)
