package co.tallato.settings.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.sdk.model.menu.MenuGroup
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.widgets.dynamicmenu.AbstractMenuGroupAdapter
import co.tallato.widgets.dynamicmenu.AbstractMenuItemAdapter
import co.tallato.widgets.dynamicmenu.MenuClickManager

/**
 * The settings menu: a header per group, then the group's items.
 */
class SettingsMenuAdapter(context: Context, menuClickManager: MenuClickManager) :
    AbstractMenuGroupAdapter<SettingsMenuAdapter.SettingsMenuGroupHolder, SettingsMenuAdapter.SettingsMenuItemHolder>(
        context, menuClickManager
    ) {

    private val confHelper = CustomerMobileApp.component.confHelper
    private val analyticsPlatformAdapter = CustomerMobileApp.component.analyticsPlatformAdapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SettingsMenuGroupHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.settings_menu_group_item, parent, false)
    )

    override fun onBindViewHolder(groupHolder: SettingsMenuGroupHolder, position: Int, menuGroup: MenuGroup) {
        groupHolder.itemView.findViewById<TextView>(R.id.settingsMenuGroupHeader).apply {
            text = menuGroup.header
            setTextColor(confHelper.dataThemeAccentColor)
        }
    }

    override fun createMenuItemAdapter(
        context: Context,
        clickManager: MenuClickManager,
        menuItems: List<MenuItem>
    ): AbstractMenuItemAdapter<SettingsMenuItemHolder> =
        object : AbstractMenuItemAdapter<SettingsMenuItemHolder>(confHelper, context, menuItems, clickManager, analyticsPlatformAdapter) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SettingsMenuItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.settings_menu_item, parent, false)
            )

            override fun onBindViewHolder(holder: SettingsMenuItemHolder, position: Int, menuItem: MenuItem) {
                (holder.itemView as TextView).apply {
                    text = menuItem.title
                    setTextColor(confHelper.dataThemePrimaryTextColor)
                }
            }
        }

    class SettingsMenuGroupHolder(itemView: View) : AbstractMenuGroupAdapter.AbstractMenuGroupHolder(itemView)

    class SettingsMenuItemHolder(itemView: View) : AbstractMenuItemAdapter.AbstractMenuItemHolder(itemView)
}
