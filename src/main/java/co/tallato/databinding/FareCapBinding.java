package co.tallato.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import co.tallato.R;
import co.tallato.domain.model.fare_capping.FareCappingBindingData;

/**
 * What the three fare-cap cards bind: variable 10 is their FareCappingBindingData.
 */
public abstract class FareCapBinding extends ViewDataBinding {
    private FareCappingBindingData data;
    private boolean pending;

    FareCapBinding(View root) {
        super(null, root, 0);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != 10) return false;
        data = (FareCappingBindingData) value;
        pending = true;
        requestRebind();
        return true;
    }

    @Override
    protected void executeBindings() {
        pending = false;
        if (data == null) return;
        set(R.id.fareCapType, data.getType());
        set(R.id.fareCapProgress, data.getProgressCount());
        set(R.id.fareCapDescription, data.getDescription());
        set(R.id.fareCapStartDate, data.getStartDate());
        set(R.id.fareCapEndDate, data.getEndDate());
        set(R.id.fareCapMoreInfo, data.getMoreInfo());
    }

    private void set(int id, CharSequence text) {
        TextView view = getRoot().findViewById(id);
        if (view != null) view.setText(text);
    }

    @Override
    public boolean hasPendingBindings() {
        return pending;
    }

    @Override
    public void invalidateAll() {
        pending = true;
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
