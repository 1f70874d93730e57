/*
 * Injects the four member fields of an existing RemovePhysicalFareMediumViewModel. The application
 * and both coroutine scopes go through BaseViewModel_MembersInjector, and the update-state use
 * case then goes through BlockUnblockCardViewModel_MembersInjector. It never touches the remove
 * use case, which only the constructor takes, so it suits instances built another way, such as
 * with newRemovePhysicalFareMediumViewModel.
 */
package co.tallato.manage.remove_physical_card;

import android.app.Application;

import co.tallato.base.BaseViewModel_MembersInjector;
import co.tallato.domain.interactor.fare_medium.UpdateFareMediumStateUseCase;
import co.tallato.manage.block_unblock_card.BlockUnblockCardViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class RemovePhysicalFareMediumViewModel_MembersInjector
    implements MembersInjector<RemovePhysicalFareMediumViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<CoroutineScope> uiScopeProvider;

  /**
   * Kept as a provider, so a value is fetched on each injectMembers call rather than once when the
   * injector is created.
   */
  private final Provider<UpdateFareMediumStateUseCase> updateStateUseCaseProvider;

  public RemovePhysicalFareMediumViewModel_MembersInjector(
      Provider<Application> applicationProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider,
      Provider<UpdateFareMediumStateUseCase> updateStateUseCaseProvider) {
    this.applicationProvider = applicationProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.uiScopeProvider = uiScopeProvider;
    this.updateStateUseCaseProvider = updateStateUseCaseProvider;
  }

  public static MembersInjector<RemovePhysicalFareMediumViewModel> create(
      Provider<Application> applicationProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider,
      Provider<UpdateFareMediumStateUseCase> updateStateUseCaseProvider) {
    return new RemovePhysicalFareMediumViewModel_MembersInjector(applicationProvider, ioScopeProvider, uiScopeProvider, updateStateUseCaseProvider);
  }

  @Override
  public void injectMembers(RemovePhysicalFareMediumViewModel instance) {
    // Uses the same four writes in the same order as the factory's get, so an instance injected
    // here ends up with the same member fields.
    BaseViewModel_MembersInjector.injectApplication(instance, applicationProvider.get());
    BaseViewModel_MembersInjector.injectIoScope(instance, ioScopeProvider.get());
    BaseViewModel_MembersInjector.injectUiScope(instance, uiScopeProvider.get());
    BlockUnblockCardViewModel_MembersInjector.injectUpdateStateUseCase(instance, updateStateUseCaseProvider.get());
  }
}
