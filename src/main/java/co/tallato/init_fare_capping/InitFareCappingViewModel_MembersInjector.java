/*
 * Dagger members injector for InitFareCappingViewModel that fills in the Application and the two
 * CoroutineScope fields inherited from BaseViewModel. create captures the providers, and
 * injectMembers pulls one value from each and passes it to the static setters of
 * BaseViewModel_MembersInjector.
 */
package co.tallato.init_fare_capping;

import android.app.Application;

import co.tallato.base.BaseViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class InitFareCappingViewModel_MembersInjector
    implements MembersInjector<InitFareCappingViewModel> {
  private final Provider<Application> applicationProvider;

  /**
   * Both scope providers have the same type, so which one becomes the IO scope and which the UI
   * scope rests only on the order in which the component passes them to the constructor or create.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<CoroutineScope> uiScopeProvider;

  public InitFareCappingViewModel_MembersInjector(
      Provider<Application> applicationProvider,
      Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider) {
    this.applicationProvider = applicationProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.uiScopeProvider = uiScopeProvider;
  }

  public static MembersInjector<InitFareCappingViewModel> create(
      Provider<Application> applicationProvider,
      Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider) {
    return new InitFareCappingViewModel_MembersInjector(
        applicationProvider, ioScopeProvider, uiScopeProvider);
  }

  @Override
  public void injectMembers(InitFareCappingViewModel instance) {
    // The application is set first, then the IO scope, then the UI scope, each from a single
    // provider lookup.
    BaseViewModel_MembersInjector.injectApplication(instance, applicationProvider.get());
    BaseViewModel_MembersInjector.injectIoScope(instance, ioScopeProvider.get());
    BaseViewModel_MembersInjector.injectUiScope(instance, uiScopeProvider.get());
  }
}
