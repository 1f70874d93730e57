/*
 * Turns a ManageRepository provider and an ErrorHandler provider into TransactionsUseCase objects.
 * The factory holds no other state: it stores both providers once, and on each get() call it
 * resolves them and constructs a new use case.
 */
package co.tallato.domain.interactor.manage;

import co.tallato.domain.model.common.ErrorHandler;
import co.tallato.domain.repository.ManageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionsUseCase_Factory implements Factory<TransactionsUseCase> {
  private final Provider<ManageRepository> manageRepositoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  public TransactionsUseCase_Factory(Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    this.manageRepositoryProvider = manageRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public TransactionsUseCase get() {
    // The use case constructor takes the repository first and the error handler second. This call
    // must stay in step with that order if the signature changes.
    return new TransactionsUseCase(manageRepositoryProvider.get(), errorHandlerProvider.get());
  }

  public static TransactionsUseCase_Factory create(
      Provider<ManageRepository> manageRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new TransactionsUseCase_Factory(manageRepositoryProvider, errorHandlerProvider);
  }
}
