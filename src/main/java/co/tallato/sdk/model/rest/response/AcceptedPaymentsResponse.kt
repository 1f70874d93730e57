package co.tallato.sdk.model.rest.response

import com.google.gson.annotations.SerializedName

/** The payment types an organisation accepts, e.g. "Visa", "PayPal". */
class AcceptedPaymentsResponse(@SerializedName("accepted_payments") val acceptedPayments: List<String>?)
