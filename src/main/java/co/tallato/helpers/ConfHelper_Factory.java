/*
 * Dagger factory that builds a ConfHelper from three providers: a Context, an AssetParser and a
 * RemoteConfigHelper. The component calls create once to capture the providers, then calls get
 * whenever it needs a ConfHelper.
 */
package co.tallato.helpers;

import android.content.Context;

import co.tallato.AssetParser;
import co.tallato.sdk.remote_config.RemoteConfigHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfHelper_Factory implements Factory<ConfHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AssetParser> assetParserProvider;

  private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;

  public ConfHelper_Factory(
      Provider<Context> contextProvider,
      Provider<AssetParser> assetParserProvider,
      Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    this.contextProvider = contextProvider;
    this.assetParserProvider = assetParserProvider;
    this.remoteConfigHelperProvider = remoteConfigHelperProvider;
  }

  @Override
  public ConfHelper get() {
    // Each call asks all three providers again and returns a new ConfHelper, so whether one
    // instance is shared depends on how the providers or the component scope it, not on this
    // class.
    return new ConfHelper(
        contextProvider.get(), assetParserProvider.get(), remoteConfigHelperProvider.get());
  }

  public static ConfHelper_Factory create(
      Provider<Context> contextProvider,
      Provider<AssetParser> assetParserProvider,
      Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    return new ConfHelper_Factory(contextProvider, assetParserProvider, remoteConfigHelperProvider);
  }
}
