/*
 * Supplies NativeAppSupportUseCase objects that combine a NativeAppSupportRepository with an
 * ErrorHandler. The providers are stored at construction and resolved anew on each get(). Their
 * results are handed to the use case constructor, repository first.
 */
package co.tallato.domain.interactor.native_app_support;

import co.tallato.domain.model.common.ErrorHandler;
import co.tallato.domain.repository.NativeAppSupportRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NativeAppSupportUseCase_Factory implements Factory<NativeAppSupportUseCase> {
  private final Provider<NativeAppSupportRepository> nativeAppSupportRepositoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  public NativeAppSupportUseCase_Factory(
      Provider<NativeAppSupportRepository> nativeAppSupportRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    this.nativeAppSupportRepositoryProvider = nativeAppSupportRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public NativeAppSupportUseCase get() {
    // Nothing is cached here, so every call returns a fresh use case. A null provider field would
    // surface as a NullPointerException at this point.
    return new NativeAppSupportUseCase(nativeAppSupportRepositoryProvider.get(), errorHandlerProvider.get());
  }

  public static NativeAppSupportUseCase_Factory create(
      Provider<NativeAppSupportRepository> nativeAppSupportRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new NativeAppSupportUseCase_Factory(nativeAppSupportRepositoryProvider, errorHandlerProvider);
  }
}
