/*
 * Fills in the ConfHelper and RxUtils that ManagePinFragment inherits from its base MVVM fragment.
 * Both providers are held from construction and read only when injectMembers runs on an existing
 * fragment. Each value goes to the BaseMvvmFragment_MembersInjector static method for that field.
 */
package co.tallato.authentication.manage_pin;

import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManagePinFragment_MembersInjector
    implements MembersInjector<ManagePinFragment> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<RxUtils> rxUtilsProvider;

  public ManagePinFragment_MembersInjector(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    this.confHelperProvider = confHelperProvider;
    this.rxUtilsProvider = rxUtilsProvider;
  }

  public static MembersInjector<ManagePinFragment> create(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    return new ManagePinFragment_MembersInjector(confHelperProvider, rxUtilsProvider);
  }

  @Override
  public void injectMembers(ManagePinFragment instance) {
    // get() is called once per provider per injection, so injecting a fragment twice gives it
    // whatever the binding returns on each call.
    BaseMvvmFragment_MembersInjector.injectConfHelper(instance, confHelperProvider.get());
    BaseMvvmFragment_MembersInjector.injectRxUtils(instance, rxUtilsProvider.get());
  }
}
