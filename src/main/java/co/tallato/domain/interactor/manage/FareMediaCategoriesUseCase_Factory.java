/*
 * Creates FareMediaCategoriesUseCase instances from a ManageRepository provider and an
 * ErrorHandler provider held in final fields. Callers obtain the factory through create or the
 * constructor, then call get() whenever they need a use case.
 */
package co.tallato.domain.interactor.manage;

import co.tallato.domain.model.common.ErrorHandler;
import co.tallato.domain.repository.ManageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FareMediaCategoriesUseCase_Factory implements Factory<FareMediaCategoriesUseCase> {
  private final Provider<ManageRepository> manageRepositoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  public FareMediaCategoriesUseCase_Factory(Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    this.manageRepositoryProvider = manageRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public FareMediaCategoriesUseCase get() {
    // Both providers are asked again on each call, so two get() calls yield two distinct use
    // cases. Those use cases may still share dependencies if a provider hands back the same
    // object.
    return new FareMediaCategoriesUseCase(manageRepositoryProvider.get(), errorHandlerProvider.get());
  }

  public static FareMediaCategoriesUseCase_Factory create(
      Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new FareMediaCategoriesUseCase_Factory(manageRepositoryProvider, errorHandlerProvider);
  }
}
