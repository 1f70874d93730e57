/*
 * Produces GetUnreadNotificationsCount objects from four providers: a NotificationRepository, two
 * rx Schedulers and the Android Application. No error handler is involved; the two schedulers and
 * the application are passed in instead. The constructor or create stores all four, and get()
 * resolves them in declaration order and calls the use case constructor with them.
 */
package co.tallato.domain.interactor.notification;

import android.app.Application;

import co.tallato.domain.repository.NotificationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class GetUnreadNotificationsCount_Factory implements Factory<GetUnreadNotificationsCount> {
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  /**
   * Both scheduler fields have the type Provider<Scheduler>, so only parameter position tells the
   * subscribe scheduler from the observe scheduler. Swapping the second and third arguments to the
   * constructor or create still compiles but swaps the two roles.
   */
  private final Provider<Scheduler> subscribeSchedulerProvider;

  private final Provider<Scheduler> observeSchedulerProvider;

  private final Provider<Application> applicationProvider;

  public GetUnreadNotificationsCount_Factory(
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<Scheduler> subscribeSchedulerProvider,
      Provider<Scheduler> observeSchedulerProvider, Provider<Application> applicationProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.subscribeSchedulerProvider = subscribeSchedulerProvider;
    this.observeSchedulerProvider = observeSchedulerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public GetUnreadNotificationsCount get() {
    // Each call creates a new object. The four provider calls run left to right, so a failure in
    // an earlier provider stops the later ones from being queried.
    return new GetUnreadNotificationsCount(notificationRepositoryProvider.get(), subscribeSchedulerProvider.get(), observeSchedulerProvider.get(), applicationProvider.get());
  }

  public static GetUnreadNotificationsCount_Factory create(
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<Scheduler> subscribeSchedulerProvider,
      Provider<Scheduler> observeSchedulerProvider, Provider<Application> applicationProvider) {
    return new GetUnreadNotificationsCount_Factory(notificationRepositoryProvider, subscribeSchedulerProvider, observeSchedulerProvider, applicationProvider);
  }
}
