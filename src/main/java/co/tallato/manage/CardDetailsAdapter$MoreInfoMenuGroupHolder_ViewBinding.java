/*
 * ButterKnife binding for CardDetailsAdapter.MoreInfoMenuGroupHolder that extends the base group
 * holder binding. The base class binds its own views first; this class then finds the header and
 * footer text views, and unbind releases them before handing over to the base.
 */
package co.tallato.manage;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.tallato.massdot.R;
import co.tallato.widgets.dynamicmenu.AbstractMenuGroupAdapter$AbstractMenuGroupHolder_ViewBinding;

public class CardDetailsAdapter$MoreInfoMenuGroupHolder_ViewBinding extends AbstractMenuGroupAdapter$AbstractMenuGroupHolder_ViewBinding {
  private CardDetailsAdapter.MoreInfoMenuGroupHolder target;

  public CardDetailsAdapter$MoreInfoMenuGroupHolder_ViewBinding(
      CardDetailsAdapter.MoreInfoMenuGroupHolder target, View source) {
    // The base binding must run first so the holder's inherited views are bound before the header
    // and footer lookups.
    super(target, source);
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.menuGroupHeaderTextView, "field 'header'", TextView.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.menuGroupFooterTextView, "field 'footer'", TextView.class);
  }

  @Override
  public void unbind() {
    CardDetailsAdapter.MoreInfoMenuGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.footer = null;

    // The base class's bindings are released after this subclass's, the reverse of the binding
    // order.
    super.unbind();
  }
}
