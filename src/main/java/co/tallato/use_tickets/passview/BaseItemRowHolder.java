package co.tallato.use_tickets.passview;

import android.view.View;

import co.tallato.helpers.ConfHelper;
import co.tallato.sdk.Pass;

import javax.inject.Inject;

/**
 * One extra row of a pass card, showing something of the pass it is bound to.
 */
public abstract class BaseItemRowHolder {

    @Inject
    ConfHelper confHelper;

    public View rootView;

    /**
     * @param isDisabled true draws the row greyed out
     */
    public abstract void bindPass(Pass pass, boolean isDisabled);
}
