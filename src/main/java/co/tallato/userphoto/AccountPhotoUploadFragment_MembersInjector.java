/*
 * Supplies an AccountPhotoUploadFragment with the conf helper and RxUtils fields declared on its
 * MVVM base fragment. Values come from the two stored providers and are written through the static
 * setters of BaseMvvmFragment_MembersInjector rather than here.
 */
package co.tallato.userphoto;

import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountPhotoUploadFragment_MembersInjector implements MembersInjector<AccountPhotoUploadFragment> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<RxUtils> rxUtilsProvider;

  public AccountPhotoUploadFragment_MembersInjector(Provider<ConfHelper> confHelperProvider,
      Provider<RxUtils> rxUtilsProvider) {
    this.confHelperProvider = confHelperProvider;
    this.rxUtilsProvider = rxUtilsProvider;
  }

  public static MembersInjector<AccountPhotoUploadFragment> create(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    return new AccountPhotoUploadFragment_MembersInjector(confHelperProvider, rxUtilsProvider);
  }

  /**
   * Pulls from both providers on every call, so whether fragments share one RxUtils or conf helper
   * depends on how the providers are bound.
   */
  @Override
  public void injectMembers(AccountPhotoUploadFragment instance) {
    BaseMvvmFragment_MembersInjector.injectConfHelper(instance, confHelperProvider.get());
    BaseMvvmFragment_MembersInjector.injectRxUtils(instance, rxUtilsProvider.get());
  }
}
