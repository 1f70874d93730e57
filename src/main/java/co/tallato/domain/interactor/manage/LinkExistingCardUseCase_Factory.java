/*
 * Produces LinkExistingCardUseCase instances, pairing a ManageRepository with an ErrorHandler each
 * time get() runs. The two providers are fixed in final fields at construction, and create is a
 * static equivalent of the constructor.
 */
package co.tallato.domain.interactor.manage;

import co.tallato.domain.model.common.ErrorHandler;
import co.tallato.domain.repository.ManageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LinkExistingCardUseCase_Factory implements Factory<LinkExistingCardUseCase> {
  private final Provider<ManageRepository> manageRepositoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  public LinkExistingCardUseCase_Factory(Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    this.manageRepositoryProvider = manageRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public LinkExistingCardUseCase get() {
    // Java evaluates arguments left to right, so the repository provider is always queried before
    // the error handler provider. If either provider throws, no use case is made.
    return new LinkExistingCardUseCase(manageRepositoryProvider.get(), errorHandlerProvider.get());
  }

  public static LinkExistingCardUseCase_Factory create(
      Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new LinkExistingCardUseCase_Factory(manageRepositoryProvider, errorHandlerProvider);
  }
}
