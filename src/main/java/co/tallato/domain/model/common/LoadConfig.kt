package co.tallato.domain.model.common

import com.google.gson.annotations.SerializedName

/** Limits for loading value: the most a fare card may hold, in cents. */
class LoadConfig(@SerializedName("max_card_limit") val maxCardLimit: Int = 0)
