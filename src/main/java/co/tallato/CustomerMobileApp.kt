package co.tallato

import android.app.Application

import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK

import kotlinx.coroutines.launch

/**
 * The application: builds the app component that every screen injects from, starts the SDK
 * against the configured servers and refreshes the remote config.
 */
class CustomerMobileApp : Application() {

    override fun onCreate() {
        super.onCreate()
        component = AppComponent(this)
        val domain = component.confHelper.domain
        TallatoSDK.initialize(this, domain.accountsUrl!!, domain.overtureUrl!!)
        component.ioScope.launch { component.remoteConfigHelper.refresh(component.remoteConfigService) }
    }

    companion object {
        lateinit var component: AppComponent

        val conf: ConfHelper
            get() = component.confHelper

        /** Set when the tickets screen should ask for a rating once. */
        @get:JvmName("getIsRatingPopUPRequired")
        var ratingPopUpRequired = false
    }
}
