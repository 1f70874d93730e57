/*
 * Adapter that binds navigation MenuItem entries to inflated rows, drawing each row's title, icon
 * and background from the ConfHelper navigation theme. A caller names the focused item through
 * setSelectionItem, which rebinds every row; onBindViewHolder then asks shouldSelect whether a row
 * matches that name and gives it a highlighted background instead of the pressed-state selector.
 * Web view items are routed through handleWebView, which builds the intent with ActionUtil and
 * adds a "toggle" extra before launching it. The constructor asserts confHelper is non-null, so
 * passing null throws at construction.
 */
package co.tallato.base

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.shared.ActionUtil
import co.tallato.widgets.dynamicmenu.AbstractMenuItemAdapter
import co.tallato.widgets.dynamicmenu.MenuClickManager
import co.tallato.widgets.dynamicmenu.MenuItemDrawableLoader

class NavigationMenuAdapter(confHelper: ConfHelper?,
                            context: Context,
                            menuItems: List<MenuItem>,
                            menuClickManager: MenuClickManager,
                            analyticsPlatformAdapter: AnalyticsPlatformAdapter?) :
        AbstractMenuItemAdapter<NavigationMenuAdapter.NavigationMenuItemHolder>(confHelper!!,
                                                                                context,
                                                                                menuItems,
                                                                                menuClickManager,
                                                                                analyticsPlatformAdapter) {

    companion object {

        /**
         * Builds a fresh background for unselected rows that shows the given color only while
         * pressed. The pressed state must be added before the empty state, because a
         * StateListDrawable uses the first entry that matches and an empty state array matches
         * every state.
         */
        private fun makeSelector(@ColorInt color: Int): StateListDrawable {
            val res = StateListDrawable()
            res.setExitFadeDuration(400)
            // Alpha is on the 0 to 255 scale and applies to the whole drawable, so the pressed
            // color shows faintly.
            res.alpha = 45
            res.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(color))
            res.addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
            return res
        }
    }

    /**
     * Name of the focused item, compared against each item's action screen or hyperlink; null or
     * empty means no row is highlighted.
     */
    private var selectionItem: String? = null

    /**
     * Returns true only for a non-empty tag equal, ignoring case, to the item's action screen or
     * hyperlink; a tag "Home" matches screen "home", while a null tag or an item with no action
     * gives false.
     */
    private fun shouldSelect(selectionItemTag: String?, menuItem: MenuItem): Boolean {

        if (TextUtils.isEmpty(selectionItemTag))
            return false

        if (selectionItemTag.equals(menuItem.action?.screen, true))
            return true
        else if (selectionItemTag.equals(menuItem.action?.hyperlink, true))
            return true

        return false
    }

    /**
     * Asserts the activity is non-null; if ActionUtil returns no intent, the extra is skipped and
     * the null intent is still passed on to launchIntent.
     */
    override fun handleWebView(activity: Activity?, item: MenuItem) {
        val baseUrl = TallatoSDK.SDKUtility.baseAccountUrl
        val intent = ActionUtil.getWebViewIntent(activity!!,
                                                 item,
                                                 baseUrl,
                                                 confHelper.isNativeLogin)
        intent?.putExtra("toggle", true)
        super.launchIntent(activity, intent)
    }

    /**
     * Sets the navigation menu item that is currently focused and refreshes the list
     * so that it is shown highlighted.
     *
     * @param selectionItem the navigation item name which is currently focused
     */
    fun setSelectionItem(selectionItem: String?) {

        this.selectionItem = selectionItem
        // Rebinds all rows so the previous highlight is cleared and the new one drawn.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NavigationMenuItemHolder, position: Int, menuItem: MenuItem): Unit =
            holder.itemView.run {

                confHelper.navigationThemePrimaryTextColor.also { themeTextColor ->
                    findViewById<TextView>(R.id.navigationItemText).run {
                        text = menuItem.title
                        setTextColor(themeTextColor)
                    }
                    contentDescription = menuItem.title

                    // Both branches set the background, so a recycled row never keeps the
                    // highlight of the item it showed before.
                    if (shouldSelect(this@NavigationMenuAdapter.selectionItem, menuItem))
                        // Alpha 50 of 255 over the accent color gives the selected row a
                        // translucent tint.
                        setBackgroundColor(ColorUtils.setAlphaComponent(
                                confHelper.navigationThemeAccentColor, 50))
                    else
                        background = makeSelector(themeTextColor)

                    findViewById<ImageView>(R.id.navigationItemImage).also {

                        // The icon comes from the item's selected image name mapped to a drawable
                        // resource, then is tinted with the same text color as the title.
                        val drawable = context.getDrawable(
                                MenuItemDrawableLoader.getDrawableIdRes(
                                        menuItem.selectedImage))

                        it.setImageDrawable(drawable)
                        it.imageTintList = ColorStateList.valueOf(themeTextColor)
                    }
                }


            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationMenuItemHolder {
        // attachToRoot is false because the list attaches the row itself; parent is passed so the
        // layout params from the template apply.
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.navigation_menu_item_template,
                         parent,
                         false)
        return NavigationMenuItemHolder(view)
    }

    class NavigationMenuItemHolder(itemView: View) : AbstractMenuItemHolder(itemView)
}
