/*
 * Sets the ConfHelper and RxUtils fields that TransferBalanceFragment inherits, using
 * BaseMvvmFragment's injector. The fragment is created elsewhere and handed in, and each provider
 * is asked for a value on every call.
 */
package co.tallato.transfer_balance;

import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransferBalanceFragment_MembersInjector implements MembersInjector<TransferBalanceFragment> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<RxUtils> rxUtilsProvider;

  public TransferBalanceFragment_MembersInjector(Provider<ConfHelper> confHelperProvider,
      Provider<RxUtils> rxUtilsProvider) {
    this.confHelperProvider = confHelperProvider;
    this.rxUtilsProvider = rxUtilsProvider;
  }

  public static MembersInjector<TransferBalanceFragment> create(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    return new TransferBalanceFragment_MembersInjector(confHelperProvider, rxUtilsProvider);
  }

  @Override
  public void injectMembers(TransferBalanceFragment instance) {
    // ConfHelper is set before RxUtils. If the first provider fails, the fragment gets neither
    // field.
    BaseMvvmFragment_MembersInjector.injectConfHelper(instance, confHelperProvider.get());
    BaseMvvmFragment_MembersInjector.injectRxUtils(instance, rxUtilsProvider.get());
  }
}
