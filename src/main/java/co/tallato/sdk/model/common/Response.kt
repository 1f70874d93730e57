package co.tallato.sdk.model.common

/**
 * What TallatoSDK.doLogin delivers: the user now signed in.
 */
class Response(val user: User?)
