package co.tallato.domain.model.authentication

/**
 * The login fields sent to POST /users/login: e-mail or username and password, or a social
 * provider's service and token.
 */
data class SignInRequestValue(val params: Map<String, String>)
