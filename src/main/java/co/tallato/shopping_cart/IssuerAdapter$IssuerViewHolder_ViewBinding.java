/*
 * Binds an IssuerViewHolder's linearLayout and textView to views found by id in the given source
 * view, and clears both fields again on unbind.
 */
package co.tallato.shopping_cart;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.tallato.massdot.R;

public class IssuerAdapter$IssuerViewHolder_ViewBinding implements Unbinder {
  private IssuerAdapter.IssuerViewHolder target;

  public IssuerAdapter$IssuerViewHolder_ViewBinding(IssuerAdapter.IssuerViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type, so the item
    // layout needs both ids.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    IssuerAdapter.IssuerViewHolder target = this.target;
    // A second unbind() fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
    target.textView = null;
  }
}
