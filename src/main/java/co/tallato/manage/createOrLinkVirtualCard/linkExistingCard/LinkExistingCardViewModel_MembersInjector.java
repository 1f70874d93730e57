/*
 * Writes the application and the two coroutine scopes into an existing LinkExistingCardViewModel
 * through BaseViewModel_MembersInjector. The injector keeps providers rather than values, so every
 * injectMembers call fetches fresh results from them. create is equivalent to the constructor.
 */
package co.tallato.manage.createOrLinkVirtualCard.linkExistingCard;

import android.app.Application;

import co.tallato.base.BaseViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class LinkExistingCardViewModel_MembersInjector
    implements MembersInjector<LinkExistingCardViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<CoroutineScope> uiScopeProvider;

  public LinkExistingCardViewModel_MembersInjector(Provider<Application> applicationProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<CoroutineScope> uiScopeProvider) {
    this.applicationProvider = applicationProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.uiScopeProvider = uiScopeProvider;
  }

  public static MembersInjector<LinkExistingCardViewModel> create(
      Provider<Application> applicationProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<CoroutineScope> uiScopeProvider) {
    return new LinkExistingCardViewModel_MembersInjector(applicationProvider, ioScopeProvider,
        uiScopeProvider);
  }

  @Override
  public void injectMembers(LinkExistingCardViewModel instance) {
    // The order is application, IO scope, then UI scope. A provider that throws leaves the later
    // fields unset on this instance.
    BaseViewModel_MembersInjector.injectApplication(instance, applicationProvider.get());
    BaseViewModel_MembersInjector.injectIoScope(instance, ioScopeProvider.get());
    BaseViewModel_MembersInjector.injectUiScope(instance, uiScopeProvider.get());
  }
}
