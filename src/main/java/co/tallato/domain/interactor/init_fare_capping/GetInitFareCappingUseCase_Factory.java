/*
 * Builds GetInitFareCappingUseCase instances on demand from a ManageRepository provider and an
 * ErrorHandler provider. The constructor or create stores both providers once. Each later get()
 * resolves both providers and passes the results, in that order, to the use case constructor.
 */
package co.tallato.domain.interactor.init_fare_capping;

import co.tallato.domain.model.common.ErrorHandler;
import co.tallato.domain.repository.ManageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetInitFareCappingUseCase_Factory implements Factory<GetInitFareCappingUseCase> {
  private final Provider<ManageRepository> manageRepositoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  public GetInitFareCappingUseCase_Factory(Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    this.manageRepositoryProvider = manageRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public GetInitFareCappingUseCase get() {
    // Every call makes a new use case. Whether its dependencies are shared depends only on what
    // the two providers return.
    return new GetInitFareCappingUseCase(manageRepositoryProvider.get(), errorHandlerProvider.get());
  }

  public static GetInitFareCappingUseCase_Factory create(
      Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new GetInitFareCappingUseCase_Factory(manageRepositoryProvider, errorHandlerProvider);
  }
}
