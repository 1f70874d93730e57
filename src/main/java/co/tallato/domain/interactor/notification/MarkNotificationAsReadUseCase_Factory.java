/*
 * Creates MarkNotificationAsReadUseCase instances from a NotificationRepository and an
 * ErrorHandler supplied by providers. The two providers are captured once. get() resolves them,
 * repository before error handler, and constructs the use case.
 */
package co.tallato.domain.interactor.notification;

import co.tallato.domain.model.common.ErrorHandler;
import co.tallato.domain.repository.NotificationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarkNotificationAsReadUseCase_Factory implements Factory<MarkNotificationAsReadUseCase> {
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  public MarkNotificationAsReadUseCase_Factory(
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public MarkNotificationAsReadUseCase get() {
    return new MarkNotificationAsReadUseCase(notificationRepositoryProvider.get(), errorHandlerProvider.get());
  }

  /**
   * Static entry point equal to calling the constructor directly. It performs no validation, so
   * any problem with a provider only appears when get() runs.
   */
  public static MarkNotificationAsReadUseCase_Factory create(
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new MarkNotificationAsReadUseCase_Factory(notificationRepositoryProvider, errorHandlerProvider);
  }
}
