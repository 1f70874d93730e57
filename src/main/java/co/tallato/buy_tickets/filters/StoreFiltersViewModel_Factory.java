/*
 * Builds StoreFiltersViewModel instances by passing a StoreFilterUseCase, taken from the held
 * provider, into the view model's constructor.
 */
package co.tallato.buy_tickets.filters;

import co.tallato.domain.interactor.newStoreFilters.StoreFilterUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreFiltersViewModel_Factory implements Factory<StoreFiltersViewModel> {
  private final Provider<StoreFilterUseCase> storeFilterUseCaseProvider;

  public StoreFiltersViewModel_Factory(Provider<StoreFilterUseCase> storeFilterUseCaseProvider) {
    this.storeFilterUseCaseProvider = storeFilterUseCaseProvider;
  }

  @Override
  public StoreFiltersViewModel get() {
    // Every get() call makes a new view model and asks the provider for its use case again.
    // Nothing is cached here.
    return new StoreFiltersViewModel(storeFilterUseCaseProvider.get());
  }

  public static StoreFiltersViewModel_Factory create(
      Provider<StoreFilterUseCase> storeFilterUseCaseProvider) {
    return new StoreFiltersViewModel_Factory(storeFilterUseCaseProvider);
  }
}
