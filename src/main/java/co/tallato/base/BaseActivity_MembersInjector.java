/*
 * Assigns an analytics adapter to a given BaseActivity's protected field, letting the injection
 * component fill it from outside.
 */
package co.tallato.base;

import co.tallato.analytics.AnalyticsPlatformAdapter;

/**
 * Sets BaseActivity's injected field.
 */
public final class BaseActivity_MembersInjector {

  public static void injectAnalyticsPlatformAdapter(BaseActivity instance,
      AnalyticsPlatformAdapter analyticsPlatformAdapter) {
    instance.analyticsPlatformAdapter = analyticsPlatformAdapter;
  }
}
