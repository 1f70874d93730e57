/*
 * Supplies CreateVirtualCardUseCase objects by combining a ManageRepository and an ErrorHandler
 * drawn from stored providers. Construction only keeps the two providers, and nothing is resolved
 * until get(). get() queries the repository provider first, then the error handler provider, and
 * builds a new use case from the pair.
 */
package co.tallato.domain.interactor.manage;

import co.tallato.domain.model.common.ErrorHandler;
import co.tallato.domain.repository.ManageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateVirtualCardUseCase_Factory implements Factory<CreateVirtualCardUseCase> {
  private final Provider<ManageRepository> manageRepositoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  public CreateVirtualCardUseCase_Factory(Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    this.manageRepositoryProvider = manageRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public CreateVirtualCardUseCase get() {
    return new CreateVirtualCardUseCase(manageRepositoryProvider.get(), errorHandlerProvider.get());
  }

  /**
   * Static shortcut with the same effect as the constructor. No argument is checked here, so a
   * null provider only fails later, when get() dereferences it.
   */
  public static CreateVirtualCardUseCase_Factory create(
      Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new CreateVirtualCardUseCase_Factory(manageRepositoryProvider, errorHandlerProvider);
  }
}
