/*
 * Fills a SchedulesViewModel's base fields with an Application and two CoroutineScopes, one for IO
 * work and one for UI work. The static create method stores the three providers, and injectMembers
 * pulls one value from each. Those values go to BaseViewModel_MembersInjector's static setters in
 * a fixed order: application, IO scope, UI scope.
 */
package co.tallato.schedules;

import android.app.Application;

import co.tallato.base.BaseViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SchedulesViewModel_MembersInjector implements MembersInjector<SchedulesViewModel> {
  private final Provider<Application> applicationProvider;

  /**
   * Both scope providers have the same type, CoroutineScope, so they are told apart only by which
   * constructor argument they arrive in. Swapping the two arguments at the call site would still
   * compile but would give the view model the wrong scopes.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<CoroutineScope> uiScopeProvider;

  public SchedulesViewModel_MembersInjector(Provider<Application> applicationProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<CoroutineScope> uiScopeProvider) {
    this.applicationProvider = applicationProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.uiScopeProvider = uiScopeProvider;
  }

  public static MembersInjector<SchedulesViewModel> create(Provider<Application> applicationProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<CoroutineScope> uiScopeProvider) {
    return new SchedulesViewModel_MembersInjector(applicationProvider, ioScopeProvider, uiScopeProvider);
  }

  @Override
  public void injectMembers(SchedulesViewModel instance) {
    BaseViewModel_MembersInjector.injectApplication(instance, applicationProvider.get());
    BaseViewModel_MembersInjector.injectIoScope(instance, ioScopeProvider.get());
    BaseViewModel_MembersInjector.injectUiScope(instance, uiScopeProvider.get());
  }
}
