/*
 * Base for remote stores that hold the platform's Rx and coroutine APIs; Java callers may omit the
 * coroutine API, which then defaults to a new one from RestClients.
 */
package co.tallato.data.net.store

import android.app.Application
import co.tallato.data.data_store.remote.RemoteEntityStore
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.RestClients
import co.tallato.domain.error.TallatoException
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.BmErrorHandler
import rx.Observable
import retrofit2.HttpException

/**
 * Base of the remote stores that call the platform server. [errorHandlingTransformer] ends an Rx
 * call with a [TallatoException] when the server answers with an error.
 */
abstract class OvertureRestApiStore @JvmOverloads constructor(
    protected val application: Application,
    @JvmField protected val overtureRestApi: OvertureRestApi,
    protected val coroutineOvertureApi: CoroutineOvertureApi = RestClients.coroutineOvertureApi()
) : RemoteEntityStore {

    /**
     * onErrorResumeNext comes first, so it maps only failures of the call itself; a
     * TallatoException thrown by the later map reaches the subscriber unchanged.
     */
    protected val errorHandlingTransformer: Observable.Transformer<BMResponse, BMResponse> =
        Observable.Transformer { observable ->
            observable
                .onErrorResumeNext { throwable ->
                    val error = BmErrorHandler().getErrors(throwable).first()
                    // An HTTP failure keeps its status code, so a 404 becomes
                    // TallatoException(404, message); other failures use the parsed error's own
                    // code.
                    val status = if (throwable is HttpException) throwable.code() else error.error_code
                    Observable.error(TallatoException(status, error.message))
                }
                .map { response ->
                    val error = response.error?.firstOrNull()
                    // A successful reply whose error list is null or empty passes through;
                    // otherwise only its first error is raised.
                    if (error != null) throw TallatoException(error.error_code, error.message)
                    response
                }
        }
}
