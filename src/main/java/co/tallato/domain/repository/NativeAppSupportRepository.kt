/*
 * Sends a support email from string parameters, suspending until the server's envelope arrives.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Response

interface NativeAppSupportRepository : Repository {

	suspend fun sendAppSupportEmailAsync(params: MutableMap<String, String>): Response<BMResponse>
}
