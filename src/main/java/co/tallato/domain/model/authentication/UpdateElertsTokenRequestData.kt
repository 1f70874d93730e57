package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * Body of PUT /users/useraccountdata: the safety-alerts token of the account.
 */
data class UpdateElertsTokenRequestData(@SerializedName("elerts_token") val elertsToken: String?)
