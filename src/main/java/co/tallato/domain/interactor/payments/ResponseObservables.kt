package co.tallato.domain.interactor.payments

import co.tallato.domain.error.TallatoException
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import rx.Observable

/**
 * Runs a suspend repository call for an Rx use case: the payload is emitted, the first error of
 * the envelope ends the stream as a [TallatoException].
 */
internal fun <T> observableOf(call: suspend () -> Response<T>?): Observable<T> = Observable.fromCallable<T> {
    val response = runBlocking { call() }
    response?.error?.firstOrNull()?.let { throw TallatoException(it.error_code, it.message) }
    response?.data
}

/**
 * As [observableOf], with the payload read as the catch-all [Data]; an answer without errors
 * counts as a success unless the payload says otherwise.
 */
internal fun dataOf(call: suspend () -> Response<*>?): Observable<Data> = Observable.fromCallable {
    val response = runBlocking { call() }
    response?.error?.firstOrNull()?.let { throw TallatoException(it.error_code, it.message) }
    val payload = response?.data
    val json = if (payload == null) JsonObject() else Gson().toJsonTree(payload).asJsonObject
    if (!json.has("success")) json.addProperty("success", true)
    Gson().fromJson(json, Data::class.java)
}

/** The load-money configuration that applies to every wallet and fare card. */
internal val co.tallato.domain.repository.PaymentsRepository.walletLoadMoneyConfiguration: Observable<Data>
    get() = getWalletLoadMoneyConfiguration(null, null)
