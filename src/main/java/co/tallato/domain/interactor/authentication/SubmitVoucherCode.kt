/*
 * Builds the Rx stream that posts the voucher form's fields through the repository, run by the
 * UseCase base on its schedulers.
 */
package co.tallato.domain.interactor.authentication

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.repository.AuthenticationRepository
import rx.Observable
import rx.Scheduler

/**
 * Redeems a voucher code for the signed-in account.
 */
class SubmitVoucherCode(
    repository: AuthenticationRepository,
    threadScheduler: Scheduler,
    postExecutionScheduler: Scheduler,
    application: Application
) : UseCase<SubmitVoucherCodeRequestValues, BMResponse, AuthenticationRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * A null stream from the repository becomes Observable.empty(); under singleExecute, toSingle
     * turns that empty stream into an error.
     */
    override fun buildObservable(requestValues: SubmitVoucherCodeRequestValues): Observable<BMResponse> =
        repository.submitVoucherCode(requestValues.params) ?: Observable.empty()
}
