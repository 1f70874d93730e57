/*
 * Requests a PayPal client token from the product repository and emits only the token string,
 * taking no input beyond the empty marker request value.
 */
package co.tallato.domain.interactor.product.order.paypal

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.product.GetPayPalTokenRequestValue
import co.tallato.domain.repository.ProductRepository
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/** The Braintree client token that starts a PayPal flow. */
class GetPayPalTokenUseCase @Inject
constructor(repository: ProductRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<GetPayPalTokenRequestValue, String, ProductRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    // A null answer or missing data emits null instead of failing, and errors in the answer are
    // not checked here.
    override fun buildObservable(requestValues: GetPayPalTokenRequestValue): Observable<String> =
        repository.getPayPalToken().map { it?.data?.clientToken }
}
