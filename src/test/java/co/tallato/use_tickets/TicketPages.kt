package co.tallato.use_tickets

import co.tallato.CustomerMobileApp
import co.tallato.backend.SettingsApi
import co.tallato.testing.Looper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

/**
 * The organisation's remote config empties the fare-medium configs that the shipped config holds,
 * so the tickets hub shows its three pages instead of the fare-medium view.
 */
object TicketPages {

    @JvmStatic
    fun shown() {
        val component = CustomerMobileApp.component
        // The refresh that the application starts must not land after this one.
        Looper.waitFor { component.ioScope.coroutineContext[Job]!!.children.none() }
        SettingsApi.REMOTE_CONFIG["fare_medium_configs"] = "[]"
        try {
            runBlocking(Dispatchers.IO) { component.remoteConfigHelper.refresh(component.remoteConfigService) }
        } finally {
            SettingsApi.REMOTE_CONFIG.remove("fare_medium_configs")
        }
    }
}
