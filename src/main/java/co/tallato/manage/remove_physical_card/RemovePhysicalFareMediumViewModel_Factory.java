/*
 * Builds RemovePhysicalFareMediumViewModel instances on demand. get constructs one with the remove
 * use case, then writes the application and the IO and UI scopes through
 * BaseViewModel_MembersInjector, and finally the update-state use case through
 * BlockUnblockCardViewModel_MembersInjector. create only wraps the five providers.
 * newRemovePhysicalFareMediumViewModel is the bare constructor call, with no member fields
 * injected.
 */
package co.tallato.manage.remove_physical_card;

import android.app.Application;

import co.tallato.base.BaseViewModel_MembersInjector;
import co.tallato.domain.interactor.fare_medium.RemoveFareMediumUseCase;
import co.tallato.domain.interactor.fare_medium.UpdateFareMediumStateUseCase;
import co.tallato.manage.block_unblock_card.BlockUnblockCardViewModel_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class RemovePhysicalFareMediumViewModel_Factory
    implements Factory<RemovePhysicalFareMediumViewModel> {
  private final Provider<RemoveFareMediumUseCase> removeFareMediumUseCaseProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<CoroutineScope> uiScopeProvider;

  private final Provider<UpdateFareMediumStateUseCase> updateStateUseCaseProvider;

  public RemovePhysicalFareMediumViewModel_Factory(
      Provider<RemoveFareMediumUseCase> removeFareMediumUseCaseProvider,
      Provider<Application> applicationProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider,
      Provider<UpdateFareMediumStateUseCase> updateStateUseCaseProvider) {
    this.removeFareMediumUseCaseProvider = removeFareMediumUseCaseProvider;
    this.applicationProvider = applicationProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.uiScopeProvider = uiScopeProvider;
    this.updateStateUseCaseProvider = updateStateUseCaseProvider;
  }

  @Override
  public RemovePhysicalFareMediumViewModel get() {
    // Construction comes first, so the injected fields are still unset while the constructor runs;
    // only the remove use case is available there.
    RemovePhysicalFareMediumViewModel instance =
        newRemovePhysicalFareMediumViewModel(removeFareMediumUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectApplication(instance, applicationProvider.get());
    BaseViewModel_MembersInjector.injectIoScope(instance, ioScopeProvider.get());
    BaseViewModel_MembersInjector.injectUiScope(instance, uiScopeProvider.get());
    // The update-state use case is written last, through the block/unblock card view model's
    // injector helper. This matches RemovePhysicalFareMediumViewModel_MembersInjector, so both
    // paths leave the same fields set.
    BlockUnblockCardViewModel_MembersInjector.injectUpdateStateUseCase(instance, updateStateUseCaseProvider.get());
    return instance;
  }

  public static RemovePhysicalFareMediumViewModel_Factory create(
      Provider<RemoveFareMediumUseCase> removeFareMediumUseCaseProvider,
      Provider<Application> applicationProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider,
      Provider<UpdateFareMediumStateUseCase> updateStateUseCaseProvider) {
    return new RemovePhysicalFareMediumViewModel_Factory(removeFareMediumUseCaseProvider,
        applicationProvider, ioScopeProvider, uiScopeProvider, updateStateUseCaseProvider);
  }

  /**
   * Returns a view model with none of the four member fields set. Callers that use it directly
   * must inject those fields themselves, for example with
   * RemovePhysicalFareMediumViewModel_MembersInjector.
   */
  public static RemovePhysicalFareMediumViewModel newRemovePhysicalFareMediumViewModel(RemoveFareMediumUseCase removeFareMediumUseCase) {
    return new RemovePhysicalFareMediumViewModel(removeFareMediumUseCase);
  }
}
