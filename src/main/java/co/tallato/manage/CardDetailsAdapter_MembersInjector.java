/*
 * Static setters that write a ConfHelper and an AnalyticsPlatformAdapter straight into a
 * CardDetailsAdapter's fields. The private constructor keeps the holder from being instantiated,
 * and callers choose when to apply the setters.
 */
package co.tallato.manage;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.helpers.ConfHelper;

/**
 * Sets the fields CardDetailsAdapter injects, which are package-private.
 */
public final class CardDetailsAdapter_MembersInjector {

  private CardDetailsAdapter_MembersInjector() {
  }

  public static void injectConfHelper(CardDetailsAdapter instance, ConfHelper confHelper) {
    instance.confHelper = confHelper;
  }

  public static void injectAnalyticsPlatformAdapter(CardDetailsAdapter instance,
      AnalyticsPlatformAdapter analyticsPlatformAdapter) {
    instance.analyticsPlatformAdapter = analyticsPlatformAdapter;
  }
}
