/*
 * Gives a LoginActivity its UserAccountRepository and IdentifiersRepository by assigning each
 * package-visible @Inject field directly. create stores the two providers, and injectMembers takes
 * one value from each. The public static setters let other code set a single field without holding
 * this injector. LoginActivity calls its component's inject in onCreate before either repository
 * is used, so this has to run first.
 */
package co.tallato.sdk;

import co.tallato.sdk.data.identifiers.IdentifiersRepository;
import co.tallato.sdk.data.userAccount.UserAccountRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<UserAccountRepository> userAccountRepositoryProvider;

  private final Provider<IdentifiersRepository> repositoryProvider;

  public LoginActivity_MembersInjector(Provider<UserAccountRepository> userAccountRepositoryProvider,
      Provider<IdentifiersRepository> repositoryProvider) {
    this.userAccountRepositoryProvider = userAccountRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<UserAccountRepository> userAccountRepositoryProvider,
      Provider<IdentifiersRepository> repositoryProvider) {
    return new LoginActivity_MembersInjector(userAccountRepositoryProvider, repositoryProvider);
  }

  /**
   * Each call asks both providers again. Whether the repositories are shared between activity
   * instances depends on how the providers are scoped.
   */
  @Override
  public void injectMembers(LoginActivity instance) {
    injectUserAccountRepository(instance, userAccountRepositoryProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectUserAccountRepository(LoginActivity instance,
      UserAccountRepository userAccountRepository) {
    instance.userAccountRepository = userAccountRepository;
  }

  public static void injectRepository(LoginActivity instance, IdentifiersRepository repository) {
    instance.repository = repository;
  }
}
