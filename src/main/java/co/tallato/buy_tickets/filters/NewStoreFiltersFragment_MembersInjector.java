/*
 * Supplies the two members a NewStoreFiltersFragment inherits from BaseMvvmFragment. Providers for
 * ConfHelper and RxUtils are stored at construction, and each injectMembers call takes a value
 * from each and passes it to the base class's static setters.
 */
package co.tallato.buy_tickets.filters;

import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewStoreFiltersFragment_MembersInjector implements MembersInjector<NewStoreFiltersFragment> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<RxUtils> rxUtilsProvider;

  public NewStoreFiltersFragment_MembersInjector(Provider<ConfHelper> confHelperProvider,
      Provider<RxUtils> rxUtilsProvider) {
    this.confHelperProvider = confHelperProvider;
    this.rxUtilsProvider = rxUtilsProvider;
  }

  public static MembersInjector<NewStoreFiltersFragment> create(
      Provider<ConfHelper> confHelperProvider, Provider<RxUtils> rxUtilsProvider) {
    return new NewStoreFiltersFragment_MembersInjector(confHelperProvider, rxUtilsProvider);
  }

  @Override
  public void injectMembers(NewStoreFiltersFragment instance) {
    // ConfHelper is set before RxUtils. Each provider's get() runs on every injection, so the
    // provider's scoping decides whether fragments share one instance.
    BaseMvvmFragment_MembersInjector.injectConfHelper(instance, confHelperProvider.get());
    BaseMvvmFragment_MembersInjector.injectRxUtils(instance, rxUtilsProvider.get());
  }
}
