/*
 * Injects a SecurityQuestionSettingViewModel that was created elsewhere, setting only the
 * application, IO scope and UI scope through the setters on BaseViewModel_MembersInjector.
 * create() and the constructor just keep the three providers; nothing is resolved until
 * injectMembers runs. Each call of injectMembers asks every provider once, so repeated injection
 * may hand the view model new objects if the providers do not share them.
 */
package co.tallato.securityquestion.settings;

import android.app.Application;

import co.tallato.base.BaseViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SecurityQuestionSettingViewModel_MembersInjector implements MembersInjector<SecurityQuestionSettingViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<CoroutineScope> uiScopeProvider;

  public SecurityQuestionSettingViewModel_MembersInjector(Provider<Application> applicationProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<CoroutineScope> uiScopeProvider) {
    this.applicationProvider = applicationProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.uiScopeProvider = uiScopeProvider;
  }

  public static MembersInjector<SecurityQuestionSettingViewModel> create(
      Provider<Application> applicationProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider) {
    return new SecurityQuestionSettingViewModel_MembersInjector(applicationProvider, ioScopeProvider, uiScopeProvider);
  }

  @Override
  public void injectMembers(SecurityQuestionSettingViewModel instance) {
    // Delegating to the base injector keeps the field handling in one place for every view model
    // that extends the same base.
    BaseViewModel_MembersInjector.injectApplication(instance, applicationProvider.get());
    BaseViewModel_MembersInjector.injectIoScope(instance, ioScopeProvider.get());
    BaseViewModel_MembersInjector.injectUiScope(instance, uiScopeProvider.get());
  }
}
