package co.tallato.base;

import co.tallato.helpers.ConfHelper;

/**
 * Sets the injected field that MasterActivity inherits from ToolbarActivity.
 */
public final class MasterActivity_MembersInjector {

  public static void injectConfHelper(MasterActivity instance, ConfHelper confHelper) {
    instance.confHelper = confHelper;
  }
}
