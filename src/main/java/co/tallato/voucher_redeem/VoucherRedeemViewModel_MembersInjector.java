/*
 * Injects the application plus IO and UI coroutine scopes that a VoucherRedeemViewModel inherits
 * from its base view model. Each value is drawn from a stored provider and written by
 * BaseViewModel_MembersInjector. Because both scopes share the CoroutineScope type, only argument
 * position tells them apart, so constructor and create must receive the IO provider before the UI
 * provider.
 */
package co.tallato.voucher_redeem;

import android.app.Application;

import co.tallato.base.BaseViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VoucherRedeemViewModel_MembersInjector implements MembersInjector<VoucherRedeemViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<CoroutineScope> uiScopeProvider;

  /**
   * Swapping ioScopeProvider and uiScopeProvider would compile without error yet hand each scope
   * to the wrong field.
   */
  public VoucherRedeemViewModel_MembersInjector(Provider<Application> applicationProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<CoroutineScope> uiScopeProvider) {
    this.applicationProvider = applicationProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.uiScopeProvider = uiScopeProvider;
  }

  public static MembersInjector<VoucherRedeemViewModel> create(
      Provider<Application> applicationProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider) {
    return new VoucherRedeemViewModel_MembersInjector(applicationProvider, ioScopeProvider, uiScopeProvider);
  }

  /**
   * Every call asks each provider again, so instance sharing between view models follows the
   * providers' bindings, not this class.
   */
  @Override
  public void injectMembers(VoucherRedeemViewModel instance) {
    BaseViewModel_MembersInjector.injectApplication(instance, applicationProvider.get());
    BaseViewModel_MembersInjector.injectIoScope(instance, ioScopeProvider.get());
    BaseViewModel_MembersInjector.injectUiScope(instance, uiScopeProvider.get());
  }
}
