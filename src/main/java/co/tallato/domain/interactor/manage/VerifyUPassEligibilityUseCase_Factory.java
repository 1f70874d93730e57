/*
 * Builds VerifyUPassEligibilityUseCase instances from a ManageRepository and a BmErrorHandler,
 * each supplied through a provider. The constructor or create captures the providers in final
 * fields. Each get() resolves both and passes them to a newly constructed use case.
 */
package co.tallato.domain.interactor.manage;

import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.repository.ManageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifyUPassEligibilityUseCase_Factory implements Factory<VerifyUPassEligibilityUseCase> {
  private final Provider<ManageRepository> manageRepositoryProvider;

  /**
   * Requires a BmErrorHandler provider specifically. Generic Provider types do not convert, so a
   * provider of any other handler type cannot be passed.
   */
  private final Provider<BmErrorHandler> errorHandlerProvider;

  public VerifyUPassEligibilityUseCase_Factory(Provider<ManageRepository> manageRepositoryProvider,
      Provider<BmErrorHandler> errorHandlerProvider) {
    this.manageRepositoryProvider = manageRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public VerifyUPassEligibilityUseCase get() {
    return new VerifyUPassEligibilityUseCase(manageRepositoryProvider.get(), errorHandlerProvider.get());
  }

  public static VerifyUPassEligibilityUseCase_Factory create(
      Provider<ManageRepository> manageRepositoryProvider,
      Provider<BmErrorHandler> errorHandlerProvider) {
    return new VerifyUPassEligibilityUseCase_Factory(manageRepositoryProvider, errorHandlerProvider);
  }
}
