/*
 * Builds a UPassValidationViewModel for Dagger by taking one instance from each of the two
 * use-case providers every time get() runs.
 */
package co.tallato.manage.upass;

import co.tallato.domain.interactor.manage.GetInstitutionListUseCase;
import co.tallato.domain.interactor.manage.VerifyUPassEligibilityUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UPassValidationViewModel_Factory implements Factory<UPassValidationViewModel> {
  private final Provider<GetInstitutionListUseCase> getInstitutionListUseCaseProvider;

  private final Provider<VerifyUPassEligibilityUseCase> verifyUPassEligibilityUseCaseProvider;

  public UPassValidationViewModel_Factory(
      Provider<GetInstitutionListUseCase> getInstitutionListUseCaseProvider,
      Provider<VerifyUPassEligibilityUseCase> verifyUPassEligibilityUseCaseProvider) {
    this.getInstitutionListUseCaseProvider = getInstitutionListUseCaseProvider;
    this.verifyUPassEligibilityUseCaseProvider = verifyUPassEligibilityUseCaseProvider;
  }

  @Override
  public UPassValidationViewModel get() {
    // Both providers are asked again on each call, so whether view models share use-case instances
    // depends on how those providers are scoped. The argument order must match the view model's
    // constructor.
    return new UPassValidationViewModel(getInstitutionListUseCaseProvider.get(), verifyUPassEligibilityUseCaseProvider.get());
  }

  /**
   * Static entry point for generated component code; it only wraps the constructor.
   */
  public static UPassValidationViewModel_Factory create(
      Provider<GetInstitutionListUseCase> getInstitutionListUseCaseProvider,
      Provider<VerifyUPassEligibilityUseCase> verifyUPassEligibilityUseCaseProvider) {
    return new UPassValidationViewModel_Factory(getInstitutionListUseCaseProvider, verifyUPassEligibilityUseCaseProvider);
  }
}
