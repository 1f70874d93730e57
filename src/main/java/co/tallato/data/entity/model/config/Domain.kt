/*
 * Gson-mapped endpoint URLs and region. @field: puts each annotation on the backing field Gson
 * reads, and absent keys stay null.
 */
package co.tallato.data.entity.model.config

import com.google.gson.annotations.SerializedName

data class Domain(

		@field:SerializedName("overture_url")
		val overtureUrl: String? = null,

		@field:SerializedName("accounts_url")
		val accountsUrl: String? = null,

		@field:SerializedName("region")
		val region: String? = null
)
