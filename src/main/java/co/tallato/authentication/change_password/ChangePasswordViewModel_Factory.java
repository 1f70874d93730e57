/*
 * Builds ChangePasswordViewModel instances: each get() call queries the two stored providers and
 * passes their values, ConfHelper first, to a new view model.
 */
package co.tallato.authentication.change_password;

import co.tallato.domain.interactor.authentication.ChangePasswordUseCase;
import co.tallato.helpers.ConfHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordViewModel_Factory implements Factory<ChangePasswordViewModel> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<ChangePasswordUseCase> changePasswordUseCaseProvider;

  public ChangePasswordViewModel_Factory(Provider<ConfHelper> confHelperProvider,
      Provider<ChangePasswordUseCase> changePasswordUseCaseProvider) {
    this.confHelperProvider = confHelperProvider;
    this.changePasswordUseCaseProvider = changePasswordUseCaseProvider;
  }

  @Override
  public ChangePasswordViewModel get() {
    return new ChangePasswordViewModel(confHelperProvider.get(), changePasswordUseCaseProvider.get());
  }

  /**
   * Only wraps the providers; no dependency is resolved until get() is called.
   */
  public static ChangePasswordViewModel_Factory create(Provider<ConfHelper> confHelperProvider,
      Provider<ChangePasswordUseCase> changePasswordUseCaseProvider) {
    return new ChangePasswordViewModel_Factory(confHelperProvider, changePasswordUseCaseProvider);
  }
}
