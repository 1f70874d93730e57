package co.tallato.domain.model.authentication

/**
 * The sign-up form's values by field key, with the security answers and the captcha when asked
 * for; sent as the JSON body of POST /users.
 */
data class SignUpRequestValue(val params: Map<String, Any?>)
