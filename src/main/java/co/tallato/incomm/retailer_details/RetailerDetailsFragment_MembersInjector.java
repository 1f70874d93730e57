/*
 * Dagger members injector for RetailerDetailsFragment. It holds providers for the ConfHelper and
 * RxUtils fields declared on BaseMvvmFragment and, on injectMembers, assigns them through the base
 * class injector rather than setting the fields directly.
 */
package co.tallato.incomm.retailer_details;

import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RetailerDetailsFragment_MembersInjector
    implements MembersInjector<RetailerDetailsFragment> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<RxUtils> rxUtilsProvider;

  public RetailerDetailsFragment_MembersInjector(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    this.confHelperProvider = confHelperProvider;
    this.rxUtilsProvider = rxUtilsProvider;
  }

  public static MembersInjector<RetailerDetailsFragment> create(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    return new RetailerDetailsFragment_MembersInjector(confHelperProvider, rxUtilsProvider);
  }

  @Override
  public void injectMembers(RetailerDetailsFragment instance) {
    // The two setters run in this order, ConfHelper then RxUtils, with one provider lookup each,
    // so repeated injection asks the providers again instead of reusing earlier values.
    BaseMvvmFragment_MembersInjector.injectConfHelper(instance, confHelperProvider.get());
    BaseMvvmFragment_MembersInjector.injectRxUtils(instance, rxUtilsProvider.get());
  }
}
