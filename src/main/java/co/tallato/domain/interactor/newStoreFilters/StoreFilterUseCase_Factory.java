/*
 * Creates StoreFilterUseCase instances from a StoreFiltersRepository and a BmErrorHandler. Both
 * come from providers given once to the constructor or to create. get() asks each provider for a
 * value, repository first, and passes the results to a new use case.
 */
package co.tallato.domain.interactor.newStoreFilters;

import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.repository.StoreFiltersRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreFilterUseCase_Factory implements Factory<StoreFilterUseCase> {
  private final Provider<StoreFiltersRepository> storeFiltersRepositoryProvider;

  /**
   * Declared with BmErrorHandler, so the wiring must bind that type. The field name alone does not
   * show which handler type is expected.
   */
  private final Provider<BmErrorHandler> errorHandlerProvider;

  public StoreFilterUseCase_Factory(Provider<StoreFiltersRepository> storeFiltersRepositoryProvider,
      Provider<BmErrorHandler> errorHandlerProvider) {
    this.storeFiltersRepositoryProvider = storeFiltersRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public StoreFilterUseCase get() {
    return new StoreFilterUseCase(storeFiltersRepositoryProvider.get(), errorHandlerProvider.get());
  }

  public static StoreFilterUseCase_Factory create(
      Provider<StoreFiltersRepository> storeFiltersRepositoryProvider,
      Provider<BmErrorHandler> errorHandlerProvider) {
    return new StoreFilterUseCase_Factory(storeFiltersRepositoryProvider, errorHandlerProvider);
  }
}
