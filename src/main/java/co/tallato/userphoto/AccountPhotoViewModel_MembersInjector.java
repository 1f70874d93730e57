/*
 * Injects the application and two coroutine scopes that an AccountPhotoViewModel inherits from its
 * base view model, routing each write through BaseViewModel_MembersInjector. Both scopes have the
 * type CoroutineScope, so they are told apart only by position: the second provider argument feeds
 * the IO scope, the third the UI scope.
 */
package co.tallato.userphoto;

import android.app.Application;

import co.tallato.base.BaseViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AccountPhotoViewModel_MembersInjector implements MembersInjector<AccountPhotoViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<CoroutineScope> uiScopeProvider;

  /**
   * The two scope providers share a type, so swapping them still compiles but would put the UI
   * scope where the IO scope is expected.
   */
  public AccountPhotoViewModel_MembersInjector(Provider<Application> applicationProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<CoroutineScope> uiScopeProvider) {
    this.applicationProvider = applicationProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.uiScopeProvider = uiScopeProvider;
  }

  public static MembersInjector<AccountPhotoViewModel> create(
      Provider<Application> applicationProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider) {
    return new AccountPhotoViewModel_MembersInjector(applicationProvider, ioScopeProvider, uiScopeProvider);
  }

  /**
   * Draws from all three providers on each call and writes application, IO scope, then UI scope
   * through the base injector.
   */
  @Override
  public void injectMembers(AccountPhotoViewModel instance) {
    BaseViewModel_MembersInjector.injectApplication(instance, applicationProvider.get());
    BaseViewModel_MembersInjector.injectIoScope(instance, ioScopeProvider.get());
    BaseViewModel_MembersInjector.injectUiScope(instance, uiScopeProvider.get());
  }
}
