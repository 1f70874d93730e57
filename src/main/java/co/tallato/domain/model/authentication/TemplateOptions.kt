package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * How a form field looks and what it accepts. type is the input kind ("email", "password",
 * "number", "tel", "textarea"); pattern, minLength and required are checked by FormValidator.
 */
data class TemplateOptions(
    val label: String = "",
    val type: String? = null,
    val placeholder: String? = null,
    val description: String? = null,
    val required: Boolean? = null,
    val editable: Boolean? = null,
    val mask: String? = null,
    val pattern: String? = null,
    val minLength: Int? = null,
    val maxLength: Int? = null,
    val errorMessage: String? = null,
    val unCheckedFieldMessage: String? = null,
    @SerializedName("buttonType")
    val mType: String? = null
) {
    companion object {
        const val TEMPLATE_TYPE_FLAT = "flat"
        const val TEMPLATE_TYPE_STADIUM = "stadium"
    }
}
