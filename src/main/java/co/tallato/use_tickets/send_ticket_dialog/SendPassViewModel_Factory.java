/*
 * Builds SendPassViewModel instances for Dagger by passing the use case drawn from the stored
 * provider into the view model's constructor.
 */
package co.tallato.use_tickets.send_ticket_dialog;

import co.tallato.domain.interactor.product.send_pass.SendPassUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendPassViewModel_Factory implements Factory<SendPassViewModel> {
  private final Provider<SendPassUseCase> sendPassUseCaseProvider;

  public SendPassViewModel_Factory(Provider<SendPassUseCase> sendPassUseCaseProvider) {
    this.sendPassUseCaseProvider = sendPassUseCaseProvider;
  }

  /**
   * Calls the provider on every get, so each call returns a new view model around whatever use
   * case the provider yields then.
   */
  @Override
  public SendPassViewModel get() {
    return new SendPassViewModel(sendPassUseCaseProvider.get());
  }

  public static SendPassViewModel_Factory create(
      Provider<SendPassUseCase> sendPassUseCaseProvider) {
    return new SendPassViewModel_Factory(sendPassUseCaseProvider);
  }
}
