package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.tallato.R;
import co.tallato.widgets.emptystateview.EmptyStateLayout;

/** The views of fragment_transfer_virtual_card. */
public final class FragmentTransferVirtualCardBinding implements ViewBinding {
    private final View rootView;
    public final EmptyStateLayout resultStateLayout;
    public final TextView selectCardLabel;
    public final TextView selectCardText;
    public final View selectCardButton;
    public final View cardSelectionLayout;
    public final View selectedCardDetails;
    public final TextView cardNicknameText;
    public final Button transferButton;

    private FragmentTransferVirtualCardBinding(View root) {
        rootView = root;
        resultStateLayout = root.findViewById(R.id.resultStateLayout);
        selectCardLabel = root.findViewById(R.id.selectCardLabel);
        selectCardText = root.findViewById(R.id.selectCardText);
        selectCardButton = root.findViewById(R.id.selectCardButton);
        cardSelectionLayout = root.findViewById(R.id.cardSelectionLayout);
        selectedCardDetails = root.findViewById(R.id.selectedCardDetails);
        cardNicknameText = root.findViewById(R.id.cardNicknameText);
        transferButton = root.findViewById(R.id.transferButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentTransferVirtualCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentTransferVirtualCardBinding(inflater.inflate(R.layout.fragment_transfer_virtual_card, parent, attachToParent));
    }
}
