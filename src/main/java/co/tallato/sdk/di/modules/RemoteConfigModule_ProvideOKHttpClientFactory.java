/*
 * Supplies RemoteConfigModule's OkHttpClient to Dagger, either through a Factory whose get() calls
 * the module or through a static helper taking the module directly; both throw a
 * NullPointerException if the module returns null.
 */
package co.tallato.sdk.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class RemoteConfigModule_ProvideOKHttpClientFactory implements Factory<OkHttpClient> {
  private final RemoteConfigModule module;

  public RemoteConfigModule_ProvideOKHttpClientFactory(RemoteConfigModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // Nothing is stored here, so each get() invokes the module again.
    return Preconditions.checkNotNull(module.provideOKHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RemoteConfigModule_ProvideOKHttpClientFactory create(RemoteConfigModule module) {
    return new RemoteConfigModule_ProvideOKHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvideOKHttpClient(RemoteConfigModule instance) {
    return Preconditions.checkNotNull(instance.provideOKHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
