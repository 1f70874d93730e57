/*
 * Builds a new TransferBalanceViewModel on each get() call. It passes in the fare-media lookup,
 * the auto-load config lookup and the balance transfer use case, each taken from its provider at
 * that moment. The static create method wraps the same three providers.
 */
package co.tallato.transfer_balance;

import co.tallato.domain.interactor.fare_medium.GetAutoLoadConfigUseCase;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.fare_medium.TransferBalanceUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferBalanceViewModel_Factory implements Factory<TransferBalanceViewModel> {
  private final Provider<GetFareMedia> getFareMediaProvider;

  private final Provider<GetAutoLoadConfigUseCase> getAutoLoadConfigUseCaseProvider;

  private final Provider<TransferBalanceUseCase> transferBalanceUseCaseProvider;

  public TransferBalanceViewModel_Factory(Provider<GetFareMedia> getFareMediaProvider,
      Provider<GetAutoLoadConfigUseCase> getAutoLoadConfigUseCaseProvider,
      Provider<TransferBalanceUseCase> transferBalanceUseCaseProvider) {
    this.getFareMediaProvider = getFareMediaProvider;
    this.getAutoLoadConfigUseCaseProvider = getAutoLoadConfigUseCaseProvider;
    this.transferBalanceUseCaseProvider = transferBalanceUseCaseProvider;
  }

  @Override
  public TransferBalanceViewModel get() {
    // The argument order must match the TransferBalanceViewModel constructor. Each call builds a
    // separate view model, and every use case is fetched again for it.
    return new TransferBalanceViewModel(getFareMediaProvider.get(), getAutoLoadConfigUseCaseProvider.get(), transferBalanceUseCaseProvider.get());
  }

  /**
   * Does the same as the public constructor. It lets callers build the factory through a static
   * method.
   */
  public static TransferBalanceViewModel_Factory create(
      Provider<GetFareMedia> getFareMediaProvider,
      Provider<GetAutoLoadConfigUseCase> getAutoLoadConfigUseCaseProvider,
      Provider<TransferBalanceUseCase> transferBalanceUseCaseProvider) {
    return new TransferBalanceViewModel_Factory(getFareMediaProvider, getAutoLoadConfigUseCaseProvider, transferBalanceUseCaseProvider);
  }
}
