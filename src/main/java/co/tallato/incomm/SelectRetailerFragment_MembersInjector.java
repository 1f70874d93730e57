/*
 * Dagger members injector for SelectRetailerFragment that fills in the ConfHelper and RxUtils
 * fields the fragment inherits from BaseMvvmFragment. create captures the two providers, and
 * injectMembers pulls one value from each and passes it to the base class injector's static
 * setters.
 */
package co.tallato.incomm;

import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectRetailerFragment_MembersInjector
    implements MembersInjector<SelectRetailerFragment> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<RxUtils> rxUtilsProvider;

  public SelectRetailerFragment_MembersInjector(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    this.confHelperProvider = confHelperProvider;
    this.rxUtilsProvider = rxUtilsProvider;
  }

  public static MembersInjector<SelectRetailerFragment> create(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    return new SelectRetailerFragment_MembersInjector(confHelperProvider, rxUtilsProvider);
  }

  @Override
  public void injectMembers(SelectRetailerFragment instance) {
    // ConfHelper is set before RxUtils, and each provider is asked once per injectMembers call, so
    // a second call may set new instances if the providers are unscoped.
    BaseMvvmFragment_MembersInjector.injectConfHelper(instance, confHelperProvider.get());
    BaseMvvmFragment_MembersInjector.injectRxUtils(instance, rxUtilsProvider.get());
  }
}
