/*
 * Sets the two dependencies an AccountPhotoFragment inherits from its MVVM base fragment. Both
 * writes are delegated to the static setters of BaseMvvmFragment_MembersInjector, so this class
 * only holds the providers and decides when to draw from them.
 */
package co.tallato.userphoto;

import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountPhotoFragment_MembersInjector implements MembersInjector<AccountPhotoFragment> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<RxUtils> rxUtilsProvider;

  public AccountPhotoFragment_MembersInjector(Provider<ConfHelper> confHelperProvider,
      Provider<RxUtils> rxUtilsProvider) {
    this.confHelperProvider = confHelperProvider;
    this.rxUtilsProvider = rxUtilsProvider;
  }

  public static MembersInjector<AccountPhotoFragment> create(Provider<ConfHelper> confHelperProvider,
      Provider<RxUtils> rxUtilsProvider) {
    return new AccountPhotoFragment_MembersInjector(confHelperProvider, rxUtilsProvider);
  }

  /**
   * Draws one value from each provider per call and passes it with the fragment to the base
   * injector; only the conf helper and RxUtils fields are set here.
   */
  @Override
  public void injectMembers(AccountPhotoFragment instance) {
    BaseMvvmFragment_MembersInjector.injectConfHelper(instance, confHelperProvider.get());
    BaseMvvmFragment_MembersInjector.injectRxUtils(instance, rxUtilsProvider.get());
  }
}
