package co.tallato.domain.model.autoload

import com.google.gson.annotations.SerializedName

/** Answer to an autoload removal. */
class DeleteAutoload(@SerializedName("success") val success: Boolean)
