package co.tallato.base;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

/**
 * Butter Knife binding for MasterActivity: it binds no views of its own; subclass bindings
 * extend it.
 */
public class MasterActivity_ViewBinding implements Unbinder {

  public MasterActivity_ViewBinding(MasterActivity target, View source) {
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
