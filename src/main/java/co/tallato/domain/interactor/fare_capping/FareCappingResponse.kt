package co.tallato.domain.interactor.fare_capping

import co.tallato.domain.model.fare_capping.FareCapping
import com.google.gson.annotations.SerializedName

/** The account's fare caps. */
data class FareCappingResponse(@SerializedName("fare_cappings") val fareCappings: List<FareCapping>?)
