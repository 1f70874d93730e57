package co.tallato.domain.model.authentication

/**
 * The sign-up form's fields, sent as the JSON body of POST /users.
 */
data class SignUpRequestValue(val params: Map<String, Any?>)
