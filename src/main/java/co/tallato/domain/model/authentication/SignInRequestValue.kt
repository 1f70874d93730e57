package co.tallato.domain.model.authentication

/**
 * What the sign-in form sends to POST /users/login: the user's e-mail (or user name) and password,
 * plus any other login fields (a social provider's service and service_access_token).
 */
data class SignInRequestValue(val username: String, val password: String, val extras: Map<String, String> = emptyMap())
