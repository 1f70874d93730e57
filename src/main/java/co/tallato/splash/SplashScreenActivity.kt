/*
 * Routes the app launch through the system splash screen: it injects dependencies, records the
 * launch for tutorials, reports accessibility and locale settings to analytics, completes any
 * pending logout, then opens UseTicketsActivity and finishes itself.
 */
package co.tallato.splash

import android.content.Intent
import android.os.Bundle
import android.view.accessibility.AccessibilityManager

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

import co.tallato.AssetParser
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseActivity
import co.tallato.helpers.RxUtils
import co.tallato.sdk.TallatoSDK
import co.tallato.tutorial.TutorialManager
import co.tallato.use_tickets.UseTicketsActivity

import javax.inject.Inject

class SplashScreenActivity : BaseActivity() {

    @Inject
    lateinit var assetParser: AssetParser

    @Inject
    lateinit var tutorialManager: TutorialManager

    @Inject
    lateinit var rxUtils: RxUtils

    /**
     * Record Accessibility and locale information via the analytics adapter.
     */
    private fun startAnalytics() {
        val configuration = resources.configuration
        val accessibilityManager = getSystemService(
            ACCESSIBILITY_SERVICE
        ) as AccessibilityManager
        // Reports 1 if either general accessibility or touch exploration is on, otherwise 0.
        val accessibilityState =
            if (accessibilityManager.isEnabled || accessibilityManager.isTouchExplorationEnabled) 1 else 0
        val fontScale = configuration.fontScale.toDouble()
        var language = ""
        // Any exception reading the first locale, such as an empty locale list, leaves language
        // blank, and analytics is still reported.
        try {
            language = configuration.locales.get(0).displayLanguage
        } catch (e: Exception) {
            // ignore
        }
        analyticsPlatformAdapter.accessibilityState(accessibilityState, fontScale, language)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash screen has to be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Injection must run before tutorialManager is used below, or the lateinit access throws.
        CustomerMobileApp.component.inject(this)
        tutorialManager.appLaunched()
        startAnalytics()
        if (TallatoSDK.isAwaitingLogout(applicationContext)) {
            TallatoSDK.logout(applicationContext)
        }
        val intent = Intent(this, UseTicketsActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish()
    }


}
