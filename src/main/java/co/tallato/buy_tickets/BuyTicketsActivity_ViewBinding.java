/*
 * Extends the master activity's binding so that it also binds the ticket-buying activity's
 * animation-destination image, and clears that image field in unbind before the parent releases
 * its own views.
 */
package co.tallato.buy_tickets;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import co.tallato.R;
import co.tallato.base.MasterActivity_ViewBinding;

public class BuyTicketsActivity_ViewBinding extends MasterActivity_ViewBinding {
  private BuyTicketsActivity target;

  public BuyTicketsActivity_ViewBinding(BuyTicketsActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public BuyTicketsActivity_ViewBinding(BuyTicketsActivity target, View source) {
    // The parent binds its shared views first, so a missing required view fails there before this
    // class's lookup runs.
    super(target, source);

    this.target = target;

    target.imageViewAnimationDestination = Utils.findRequiredViewAsType(source, R.id.iv_animate_dest, "field 'imageViewAnimationDestination'", ImageView.class);
  }

  @Override
  public void unbind() {
    BuyTicketsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewAnimationDestination = null;

    super.unbind();
  }
}
