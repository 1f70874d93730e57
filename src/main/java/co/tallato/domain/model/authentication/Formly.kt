package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * One field of a server- or config-driven form: its key, its type ("input", "select", "button",
 * "checkbox", "text", "switch", "datepicker", "maskedInput"), its options, and its child fields.
 */
data class Formly(
    val key: String = "",
    val type: String? = null,
    val templateOptions: TemplateOptions = TemplateOptions(),
    val data: FormlyData? = null,
    val child: List<Formly>? = null,
    val defaultValue: Boolean? = null
)

data class FormlyData(
    @SerializedName("options")
    val allOptions: List<SelectOption> = emptyList()
)
