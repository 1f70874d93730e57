package co.tallato.domain.model.authentication

/**
 * What the sign-in form sends to POST /users/login: the user's e-mail (or user name) and password.
 */
data class SignInRequestValue(val username: String, val password: String)
