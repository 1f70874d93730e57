/*
 * Builds a new TicketHistoryViewModel on each get() call. It passes in the ticket history use
 * case, which is held in the field named orderHistoryUseCaseProvider, and the use case that
 * resends a receipt.
 */
package co.tallato.use_tickets;

import co.tallato.domain.interactor.resend_receipt.ResendReceiptUseCase;
import co.tallato.domain.interactor.ticket_history.TicketHistoryUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketHistoryViewModel_Factory implements Factory<TicketHistoryViewModel> {
  private final Provider<TicketHistoryUseCase> orderHistoryUseCaseProvider;

  private final Provider<ResendReceiptUseCase> resendReceiptUseCaseProvider;

  public TicketHistoryViewModel_Factory(
      Provider<TicketHistoryUseCase> orderHistoryUseCaseProvider,
      Provider<ResendReceiptUseCase> resendReceiptUseCaseProvider) {
    this.orderHistoryUseCaseProvider = orderHistoryUseCaseProvider;
    this.resendReceiptUseCaseProvider = resendReceiptUseCaseProvider;
  }

  @Override
  public TicketHistoryViewModel get() {
    // History comes first and receipt resending second, matching the TicketHistoryViewModel
    // constructor. Both are taken from their providers again on every call.
    return new TicketHistoryViewModel(orderHistoryUseCaseProvider.get(), resendReceiptUseCaseProvider.get());
  }

  /**
   * Does the same as the public constructor. It takes the same two providers in the same order.
   */
  public static TicketHistoryViewModel_Factory create(
      Provider<TicketHistoryUseCase> orderHistoryUseCaseProvider,
      Provider<ResendReceiptUseCase> resendReceiptUseCaseProvider) {
    return new TicketHistoryViewModel_Factory(orderHistoryUseCaseProvider, resendReceiptUseCaseProvider);
  }
}
