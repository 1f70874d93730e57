/*
 * Butter Knife binding that finds the holder's RecyclerView in the source view at construction and
 * assigns it; unbind clears that field and also the binding's own reference to the holder.
 */
package co.tallato.widgets.dynamicmenu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.tallato.R;

/**
 * Butter Knife binding for the group holder's list of items.
 */
public class AbstractMenuGroupAdapter$AbstractMenuGroupHolder_ViewBinding implements Unbinder {
  private AbstractMenuGroupAdapter.AbstractMenuGroupHolder target;

  public AbstractMenuGroupAdapter$AbstractMenuGroupHolder_ViewBinding(
      AbstractMenuGroupAdapter.AbstractMenuGroupHolder target, View source) {
    this.target = target;
    // Throws if the id is missing or the view found is not a RecyclerView.
    target.menuItemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.menuItemsRecyclerView, "field 'menuItemsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractMenuGroupAdapter.AbstractMenuGroupHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.menuItemsRecyclerView = null;
  }
}
