package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.tallato.R;

/** The card list of a fare-card picker popup; recyclerView and cardsRecyclerView are one list. */
public final class VirtualCardSelectionDialogBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView recyclerView;
    public final RecyclerView cardsRecyclerView;

    private VirtualCardSelectionDialogBinding(View rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.cardsRecyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static VirtualCardSelectionDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.virtual_card_selection_dialog, parent, attachToParent);
        return new VirtualCardSelectionDialogBinding(root, root.findViewById(R.id.cardsRecyclerView));
    }
}
