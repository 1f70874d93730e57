/*
 * Lists a tab's menu items, read from the serialized arguments, through the adapter that
 * CardDetailsAdapter builds, with this fragment as the click handler. A tap maps the item's screen
 * name to a card screen and starts it with the card picked in ManageCardsActivity. The
 * student-pass item runs a validation component instead. Screens added to hiddenScreens drop out
 * each time the list is rebuilt.
 */
package co.tallato.manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.autoload.AutoloadActivity
import co.tallato.R
import co.tallato.base.BaseMvvmFragment
import co.tallato.card_history.CardHistoryActivity
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.manage.upass.UPassValidationUIComponent
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.widgets.dynamicmenu.MenuClickManager

/**
 * One tab of card actions: its menu items, each acting on the card picked in ManageCardsActivity.
 * Items whose screen is not a card action go the configured way.
 */
class ManageCardActionFragment : BaseMvvmFragment(), MenuClickManager {

    /**
     * Filtering is by screen name, so hiding a screen removes every item that points at it.
     */
    private var hiddenScreens = mutableSetOf<String>()
    private lateinit var menuItems: List<MenuItem>

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_manage_card_action, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        menuItems = arguments?.getSerializable(MENU_ITEMS) as? ArrayList<MenuItem> ?: arrayListOf()
        view.findViewById<RecyclerView>(R.id.recyclerViewCardActions).layoutManager = LinearLayoutManager(context)
        showItems()
    }

    private fun showItems() {
        val context = context ?: return
        // The adapter is rebuilt on each call, so hiding a screen redraws the list from menuItems.
        view?.findViewById<RecyclerView>(R.id.recyclerViewCardActions)?.adapter =
                CardDetailsAdapter(context, this).createMenuItemAdapter(context, this,
                        menuItems.filter { it.action?.screen !in hiddenScreens })
    }

    /** The student-pass action is hidden once the check is done, until the screen is opened again. */
    fun hideUPassOptionTemporarily() {
        hiddenScreens.add(UPASS)
        showItems()
    }

    override fun onMenuItemClicked(item: MenuItem): Boolean {
        // An item with no action screen is not handled here; an unknown screen also returns false.
        val screen = item.action?.screen ?: return false
        // Null at least when the host activity is not ManageCardsActivity.
        val fareMedium = (activity as? ManageCardsActivity)?.selectedFareMedium
        // For remove_card, any card whose type is not TYPE_VIRTUAL goes to the physical removal
        // screen.
        val target: Class<out Activity> = when (screen) {
            UPASS -> {
                // With no card, the student-pass tap does nothing yet still counts as handled.
                fareMedium?.let { UPassValidationUIComponent(this, it) }
                return true
            }
            "card_history" -> CardHistoryActivity::class.java
            "autoload" -> AutoloadActivity::class.java
            "available_passes" -> FareMediumHostActivity.AvailablePasses::class.java
            "init_fare_capping" -> FareMediumHostActivity.InitFareCapping::class.java
            "remove_card" -> if (fareMedium?.type == FareMedium.TYPE_VIRTUAL) FareMediumHostActivity.RemoveVirtualCard::class.java
                             else FareMediumHostActivity.RemovePhysicalCard::class.java
            else -> return false
        }
        // A known screen with no card counts as handled without opening anything.
        fareMedium ?: return true
        // The card goes both as a parcel and as its UUID; for the FareMediumHostActivity screens,
        // the item's title becomes the toolbar title.
        startActivity(Intent(activity, target).putExtra("fare_media", fareMedium).putExtra("title", item.title)
                .putExtra("fare_media_id", fareMedium.uuid))
        return true
    }

    override fun onWebViewItemRequiresConnection() = false

    override fun onActionSheetClicked(actionSheetType: String?) {}

    override fun onLogInInitiated() {}

    override fun onLogOutInitiated() {}

    override fun getAttachedActivity(): Activity = requireActivity()

    override fun shouldUseTaskStack() = false

    companion object {
        private const val MENU_ITEMS = "menu_items"
        private const val UPASS = "upass"

        /**
         * The items travel as a serializable ArrayList in the arguments, so they survive fragment
         * recreation.
         */
        fun newInstance(menuItems: ArrayList<MenuItem>) = ManageCardActionFragment().apply {
            arguments = Bundle().apply { putSerializable(MENU_ITEMS, menuItems) }
        }
    }
}
