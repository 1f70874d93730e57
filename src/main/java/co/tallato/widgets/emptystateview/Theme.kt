package co.tallato.widgets.emptystateview

import androidx.annotation.ColorRes

import co.tallato.massdot.R

/**
 * The colours of an [EmptyStateLayout]'s overlay; the order is that of the esv_theme attribute's
 * values.
 */
enum class Theme(
    @ColorRes val backgroundColor: Int,
    @ColorRes val accentColor: Int,
    @ColorRes val primaryTextColor: Int,
    @ColorRes val secondaryTextColor: Int
) {
    BACKGROUND(R.color.orgBackgroundBackgroundColor, R.color.orgBackgroundAccentColor, R.color.orgBackgroundPrimaryTextColor, R.color.white),
    DATA(R.color.white, R.color.orgDataAccentColor, R.color.orgDataPrimaryTextColor, R.color.white)
}
