/*
 * Builds a new TransferVirtualCardViewModel on each get() call. It passes in the use case that
 * lists all virtual cards and the use case that transfers a virtual card, each taken from its
 * provider when the view model is built.
 */
package co.tallato.transfer_virtual_card;

import co.tallato.domain.interactor.fare_medium.GetAllVirtualCardsUseCase;
import co.tallato.domain.interactor.fare_medium.TransferVirtualCardUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferVirtualCardViewModel_Factory implements Factory<TransferVirtualCardViewModel> {
  private final Provider<GetAllVirtualCardsUseCase> getAllVirtualCardsUseCaseProvider;

  private final Provider<TransferVirtualCardUseCase> transferVirtualCardUseCaseProvider;

  public TransferVirtualCardViewModel_Factory(
      Provider<GetAllVirtualCardsUseCase> getAllVirtualCardsUseCaseProvider,
      Provider<TransferVirtualCardUseCase> transferVirtualCardUseCaseProvider) {
    this.getAllVirtualCardsUseCaseProvider = getAllVirtualCardsUseCaseProvider;
    this.transferVirtualCardUseCaseProvider = transferVirtualCardUseCaseProvider;
  }

  @Override
  public TransferVirtualCardViewModel get() {
    // The lister must come first and the transfer use case second, matching the constructor. No
    // view model is cached between calls.
    return new TransferVirtualCardViewModel(getAllVirtualCardsUseCaseProvider.get(), transferVirtualCardUseCaseProvider.get());
  }

  /**
   * Does the same as the public constructor, for callers that build the factory through a static
   * method.
   */
  public static TransferVirtualCardViewModel_Factory create(
      Provider<GetAllVirtualCardsUseCase> getAllVirtualCardsUseCaseProvider,
      Provider<TransferVirtualCardUseCase> transferVirtualCardUseCaseProvider) {
    return new TransferVirtualCardViewModel_Factory(getAllVirtualCardsUseCaseProvider, transferVirtualCardUseCaseProvider);
  }
}
