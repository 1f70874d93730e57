/*
 * Binds the activity's frame, tab layout and bottom-sheet button from the source view by id, after
 * the base binding has run. unbind nulls those same fields and then the base ones, and it throws
 * if called a second time.
 */
package co.tallato.use_tickets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import co.tallato.base.MasterActivity_ViewBinding;
import co.tallato.massdot.R;

import com.google.android.material.tabs.TabLayout;

public class UseTicketsActivity_ViewBinding extends MasterActivity_ViewBinding {
    private UseTicketsActivity target;

    public UseTicketsActivity_ViewBinding(UseTicketsActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted string names the field in that error.
        target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.bottomSheetBtn = Utils.findRequiredViewAsType(source, R.id.elertsBottomSheet, "field 'bottomSheetBtn'", ImageButton.class);
    }

    @Override
    public void unbind() {
        UseTicketsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragment = null;
        target.tabLayout = null;
        target.bottomSheetBtn = null;
        super.unbind();
    }
}
