/*
 * ButterKnife binding for CardDetailsAdapter.CaredDetailsItemHolder: the constructor finds the row
 * root layout and the title text view in the inflated item view and stores them on the holder, and
 * unbind clears them again.
 */
package co.tallato.manage;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.tallato.R;

public class CardDetailsAdapter$CaredDetailsItemHolder_ViewBinding implements Unbinder {
  private CardDetailsAdapter.CaredDetailsItemHolder target;

  public CardDetailsAdapter$CaredDetailsItemHolder_ViewBinding(
      CardDetailsAdapter.CaredDetailsItemHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent from the source view or the
    // view found is not of the given class, naming the field in its message.
    target.llMenuItemRoot = Utils.findRequiredViewAsType(source, R.id.ll_menu_item_root, "field 'llMenuItemRoot'", ConstraintLayout.class);
    target.singleText = Utils.findRequiredViewAsType(source, co.tallato.massdot.R.id.textViewTitle, "field 'singleText'", TextView.class);
  }

  @Override
  public void unbind() {
    CardDetailsAdapter.CaredDetailsItemHolder target = this.target;
    // The target is cleared on the first unbind, so any later call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMenuItemRoot = null;
    target.singleText = null;
  }
}
