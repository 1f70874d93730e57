package co.tallato.domain.model.autoload

import com.google.gson.annotations.SerializedName

/** The autoload set on a fare card, if any. */
class FareMediumAutoload(@SerializedName("autoload") val autoload: Autoload?)
