/*
 * Static setters fill a BaseViewModel's application and its two coroutine scopes. Both scopes
 * share one type, so only the setter called decides which field gets which scope.
 */
package co.tallato.base;

import android.app.Application;

import kotlinx.coroutines.CoroutineScope;

/**
 * Sets BaseViewModel's injected fields.
 */
public final class BaseViewModel_MembersInjector {

  public static void injectApplication(BaseViewModel instance, Application application) {
    instance.application = application;
  }

  public static void injectIoScope(BaseViewModel instance, CoroutineScope ioScope) {
    instance.ioScope = ioScope;
  }

  public static void injectUiScope(BaseViewModel instance, CoroutineScope uiScope) {
    instance.uiScope = uiScope;
  }
}
