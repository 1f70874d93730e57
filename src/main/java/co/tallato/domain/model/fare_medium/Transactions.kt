package co.tallato.domain.model.fare_medium

import com.google.gson.annotations.SerializedName

/** One entry of a fare medium's transaction history. Amounts are in cents. */
data class Transaction(
        @SerializedName("transaction_id") val transactionId: String?,
        @SerializedName("time") val time: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("transaction_type") val transactionType: String?,
        @SerializedName("location") val location: String?,
        @SerializedName("amount") val amount: Int?,
        @SerializedName("balance") val balance: Int?
)

/** One page of transactions. */
data class TransactionsResponse(
        @SerializedName("transactions") val transactions: List<Transaction>?,
        @SerializedName("total_pages") val totalPages: Int
)
