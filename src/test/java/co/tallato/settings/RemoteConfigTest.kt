/*
 * Checks that a remote config value replaces the shipped configuration. Notifications start
 * enabled, TestBackend's REMOTE_CONFIG map is set to serve "false" for them, and after a refresh
 * confHelper must report them disabled.
 */
package co.tallato.settings

import co.tallato.CustomerMobileApp
import co.tallato.backend.SettingsApi
import co.tallato.testing.TestBackend

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A value fetched by remote config wins over the organisation config that the app ships.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    @Test
    fun fetchedValueOverridesShippedConfig() {
        TestBackend.get()
        val component = CustomerMobileApp.component
        assertTrue(component.confHelper.isNotificationEnabled)
        SettingsApi.REMOTE_CONFIG["notifications"] = "false"
        try {
            // refresh is a suspend call run on the IO dispatcher, and runBlocking holds the test
            // until it finishes. The finally block clears the shared map so no override outlives
            // this test, even if refresh throws.
            runBlocking(Dispatchers.IO) { component.remoteConfigHelper.refresh(component.remoteConfigService) }
        } finally {
            SettingsApi.REMOTE_CONFIG.clear()
        }
        assertFalse(component.confHelper.isNotificationEnabled)
    }
}
