/*
 * Hands a ConfHelper to a ToolbarActivity by assigning its confHelper field directly, with no
 * checks on either argument.
 */
package co.tallato.base;

import co.tallato.helpers.ConfHelper;

/**
 * Sets ToolbarActivity's injected field.
 */
public final class ToolbarActivity_MembersInjector {

  public static void injectConfHelper(ToolbarActivity instance, ConfHelper confHelper) {
    instance.confHelper = confHelper;
  }
}
