/*
 * Supplies NotificationViewModel instances through Dagger's Factory interface. The five providers
 * captured by the constructor are read only inside get(), which asks each one for a value and
 * passes the ConfHelper, Application, notification-list use case, mark-as-read use case and
 * analytics adapter to the view model constructor in that order. The static create method is
 * another way to build the factory and does no work of its own.
 */
package co.tallato.appnotification;

import android.app.Application;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.domain.interactor.notification.GetNotificationsUseCase;
import co.tallato.domain.interactor.notification.MarkNotificationAsReadUseCase;
import co.tallato.helpers.ConfHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationViewModel_Factory implements Factory<NotificationViewModel> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider;

  private final Provider<MarkNotificationAsReadUseCase> markNotificationAsReadProvider;

  private final Provider<AnalyticsPlatformAdapter> analyticsPlatformAdapterProvider;

  public NotificationViewModel_Factory(Provider<ConfHelper> confHelperProvider,
      Provider<Application> applicationProvider,
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<MarkNotificationAsReadUseCase> markNotificationAsReadProvider,
      Provider<AnalyticsPlatformAdapter> analyticsPlatformAdapterProvider) {
    this.confHelperProvider = confHelperProvider;
    this.applicationProvider = applicationProvider;
    this.getNotificationsUseCaseProvider = getNotificationsUseCaseProvider;
    this.markNotificationAsReadProvider = markNotificationAsReadProvider;
    this.analyticsPlatformAdapterProvider = analyticsPlatformAdapterProvider;
  }

  @Override
  public NotificationViewModel get() {
    // Every call yields a fresh NotificationViewModel; the arguments are positional, so adding or
    // reordering parameters in the view model constructor requires changing this line to match.
    return new NotificationViewModel(confHelperProvider.get(), applicationProvider.get(), getNotificationsUseCaseProvider.get(), markNotificationAsReadProvider.get(), analyticsPlatformAdapterProvider.get());
  }

  /**
   * Holds the providers without calling get() on any of them, so nothing is built until a view
   * model is requested.
   */
  public static NotificationViewModel_Factory create(Provider<ConfHelper> confHelperProvider,
      Provider<Application> applicationProvider,
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<MarkNotificationAsReadUseCase> markNotificationAsReadProvider,
      Provider<AnalyticsPlatformAdapter> analyticsPlatformAdapterProvider) {
    return new NotificationViewModel_Factory(confHelperProvider, applicationProvider, getNotificationsUseCaseProvider, markNotificationAsReadProvider, analyticsPlatformAdapterProvider);
  }
}
