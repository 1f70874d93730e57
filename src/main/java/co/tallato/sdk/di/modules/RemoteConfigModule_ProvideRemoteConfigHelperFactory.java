/*
 * Builds a RemoteConfigHelper from the module, feeding it the RemoteConfigDatabase taken from a
 * separate provider, so the database must be resolvable before the helper can be made. The Factory
 * form pulls the database from its provider on each get(), while the static form takes an already
 * built database along with the module. Both throw a NullPointerException if the module returns
 * null.
 */
package co.tallato.sdk.di.modules;

import co.tallato.sdk.remote_config.RemoteConfigHelper;
import co.tallato.sdk.remote_config.db.RemoteConfigDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteConfigModule_ProvideRemoteConfigHelperFactory implements Factory<RemoteConfigHelper> {
  private final RemoteConfigModule module;

  /**
   * Held as a Provider rather than a value, so the database is fetched only when get() runs, not
   * when this factory is constructed.
   */
  private final Provider<RemoteConfigDatabase> remoteConfigDatabaseProvider;

  public RemoteConfigModule_ProvideRemoteConfigHelperFactory(RemoteConfigModule module,
      Provider<RemoteConfigDatabase> remoteConfigDatabaseProvider) {
    this.module = module;
    this.remoteConfigDatabaseProvider = remoteConfigDatabaseProvider;
  }

  @Override
  public RemoteConfigHelper get() {
    return Preconditions.checkNotNull(module.provideRemoteConfigHelper(remoteConfigDatabaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RemoteConfigModule_ProvideRemoteConfigHelperFactory create(RemoteConfigModule module,
      Provider<RemoteConfigDatabase> remoteConfigDatabaseProvider) {
    return new RemoteConfigModule_ProvideRemoteConfigHelperFactory(module, remoteConfigDatabaseProvider);
  }

  public static RemoteConfigHelper proxyProvideRemoteConfigHelper(RemoteConfigModule instance,
      RemoteConfigDatabase remoteConfigDatabase) {
    return Preconditions.checkNotNull(instance.provideRemoteConfigHelper(remoteConfigDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
