package co.tallato.elerts

/**
 * Reports the outcome of a user registration. Success carries the resulting token.
 */
interface ElertsUserRegistrationListener {
    /**
     * On User Registration Success
     */
    fun onRegistrationSuccess(token:String)

    /**
     * Registration Failure
     */
    fun onRegistrationFailure(exception: Exception)
}
