package co.tallato.manage.block_unblock_card;

import co.tallato.domain.interactor.fare_medium.UpdateFareMediumStateUseCase;

/**
 * Sets the member BlockUnblockCardViewModel injects, for the factories of its subclasses.
 */
public final class BlockUnblockCardViewModel_MembersInjector {

  private BlockUnblockCardViewModel_MembersInjector() {
  }

  public static void injectUpdateStateUseCase(BlockUnblockCardViewModel instance,
      UpdateFareMediumStateUseCase updateStateUseCase) {
    instance.updateStateUseCase = updateStateUseCase;
  }
}
