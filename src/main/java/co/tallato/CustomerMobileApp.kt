package co.tallato

import android.app.Application

import co.tallato.helpers.ConfHelper

import kotlinx.coroutines.launch

/**
 * The application: builds the app component that every screen injects from.
 */
class CustomerMobileApp : Application() {

    override fun onCreate() {
        super.onCreate()
        component = AppComponent(this)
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
