/*
 * Hosts the notifications inbox in R.id.container, with the "notifications" navigation item
 * checked and the inbox title set. On first creation only, it adds a NotificationFragment carrying
 * the launching intent's "origin" extra, which may be null. After a recreation, the fragment
 * manager restores that fragment itself.
 */
package co.tallato.appnotification

import android.os.Bundle

import co.tallato.base.MasterActivity
import co.tallato.massdot.R

/**
 * Hosts the notifications inbox; a notification's details are added over it in the same container.
 */
class NotificationsActivity : MasterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewCheckedItem("notifications")
        setToolbarTitle(getString(R.string.screen_title_notification))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, NotificationFragment().apply {
                    arguments = Bundle().apply { putString("origin", intent.getStringExtra("origin")) }
                })
                .commit()
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_notifications

    override fun useHamburgerMenu(): Boolean = false
}
