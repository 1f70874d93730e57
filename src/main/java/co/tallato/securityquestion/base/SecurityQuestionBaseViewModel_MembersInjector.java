/*
 * Fills the inherited fields of an existing SecurityQuestionBaseViewModel by passing an
 * Application and two CoroutineScopes to the static setters on BaseViewModel_MembersInjector. The
 * three providers are stored at construction and read only inside injectMembers, so each injection
 * pulls values from them at that moment. The instance must already exist; this class sets fields
 * and creates nothing.
 */
package co.tallato.securityquestion.base;

import android.app.Application;

import co.tallato.base.BaseViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SecurityQuestionBaseViewModel_MembersInjector implements MembersInjector<SecurityQuestionBaseViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<CoroutineScope> uiScopeProvider;

  public SecurityQuestionBaseViewModel_MembersInjector(Provider<Application> applicationProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<CoroutineScope> uiScopeProvider) {
    this.applicationProvider = applicationProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.uiScopeProvider = uiScopeProvider;
  }

  public static MembersInjector<SecurityQuestionBaseViewModel> create(
      Provider<Application> applicationProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider) {
    return new SecurityQuestionBaseViewModel_MembersInjector(applicationProvider, ioScopeProvider, uiScopeProvider);
  }

  @Override
  public void injectMembers(SecurityQuestionBaseViewModel instance) {
    // Order is application, then IO scope, then UI scope, with each provider asked once per call.
    BaseViewModel_MembersInjector.injectApplication(instance, applicationProvider.get());
    BaseViewModel_MembersInjector.injectIoScope(instance, ioScopeProvider.get());
    BaseViewModel_MembersInjector.injectUiScope(instance, uiScopeProvider.get());
  }
}
