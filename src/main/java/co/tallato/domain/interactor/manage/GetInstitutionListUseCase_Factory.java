/*
 * Yields GetInstitutionListUseCase objects built from a ManageRepository and a BmErrorHandler,
 * each taken from a provider captured at construction. get() resolves both providers and calls the
 * use case constructor with them.
 */
package co.tallato.domain.interactor.manage;

import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.repository.ManageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetInstitutionListUseCase_Factory implements Factory<GetInstitutionListUseCase> {
  private final Provider<ManageRepository> manageRepositoryProvider;

  /**
   * Typed to BmErrorHandler rather than ErrorHandler, so the wiring must supply a provider of that
   * exact type. Generic Provider types do not convert, so a Provider of ErrorHandler cannot be
   * passed here.
   */
  private final Provider<BmErrorHandler> errorHandlerProvider;

  public GetInstitutionListUseCase_Factory(Provider<ManageRepository> manageRepositoryProvider,
      Provider<BmErrorHandler> errorHandlerProvider) {
    this.manageRepositoryProvider = manageRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public GetInstitutionListUseCase get() {
    return new GetInstitutionListUseCase(manageRepositoryProvider.get(), errorHandlerProvider.get());
  }

  public static GetInstitutionListUseCase_Factory create(
      Provider<ManageRepository> manageRepositoryProvider,
      Provider<BmErrorHandler> errorHandlerProvider) {
    return new GetInstitutionListUseCase_Factory(manageRepositoryProvider, errorHandlerProvider);
  }
}
