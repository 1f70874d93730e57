package co.tallato.domain.model.init_fare_capping

/** A fare cap running on one fare medium; field names are the server's. */
data class InitFareCapping(
        val id: Int,
        val reference: String?,
        val starts_at: String?,
        val ends_at: String?,
        val quantity_cap: Int,
        val quantity_used: Int,
        val quantity_remaining: Int,
        val description: String?,
        val balance_cap: Float
)

data class InitFareCappingData(val fareCappingList: List<InitFareCapping>?)
