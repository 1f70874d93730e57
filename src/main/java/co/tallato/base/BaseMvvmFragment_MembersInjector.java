/*
 * Static setters that assign a ConfHelper and an RxUtils to a BaseMvvmFragment's lateinit fields.
 * Each must run before the fragment reads that field.
 */
package co.tallato.base;

import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

/**
 * Sets BaseMvvmFragment's injected fields.
 */
public final class BaseMvvmFragment_MembersInjector {

  public static void injectConfHelper(BaseMvvmFragment instance, ConfHelper confHelper) {
    instance.confHelper = confHelper;
  }

  public static void injectRxUtils(BaseMvvmFragment instance, RxUtils rxUtils) {
    instance.rxUtils = rxUtils;
  }
}
