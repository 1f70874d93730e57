/*
 * Supplies a SchedulesActivityFragment with a ConfHelper and an RxUtils. Each value is taken from
 * its own Provider and passed to BaseMvvmFragment_MembersInjector's static setters, so the fields
 * are filled in the base class.
 */
package co.tallato.schedules;

import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SchedulesActivityFragment_MembersInjector
    implements MembersInjector<SchedulesActivityFragment> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<RxUtils> rxUtilsProvider;

  public SchedulesActivityFragment_MembersInjector(Provider<ConfHelper> confHelperProvider,
      Provider<RxUtils> rxUtilsProvider) {
    this.confHelperProvider = confHelperProvider;
    this.rxUtilsProvider = rxUtilsProvider;
  }

  public static MembersInjector<SchedulesActivityFragment> create(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    return new SchedulesActivityFragment_MembersInjector(confHelperProvider, rxUtilsProvider);
  }

  /**
   * Each call asks both providers again. Whether two fragments share one ConfHelper or RxUtils
   * therefore depends on how those providers are scoped, not on this class.
   */
  @Override
  public void injectMembers(SchedulesActivityFragment instance) {
    BaseMvvmFragment_MembersInjector.injectConfHelper(instance, confHelperProvider.get());
    BaseMvvmFragment_MembersInjector.injectRxUtils(instance, rxUtilsProvider.get());
  }
}
