package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.tallato.R;
import co.tallato.widgets.emptystateview.EmptyStateLayout;

/** The views of fragment_transfer_balance; transferAmount is an editable field. */
public final class FragmentTransferBalanceBinding implements ViewBinding {
    private final View rootView;
    public final TextView fromCardName;
    public final View fromCardDropDown;
    public final TextView fromCardBalance;
    public final TextView fromCardBalanceLabel;
    public final TextView zeroBalanceMessage;
    public final TextView toCardName;
    public final View toCardDropDown;
    public final View underLineFromCard;
    public final View underLineToCard;
    public final TextView transferAmount;
    public final TextView toCardNewBalance;
    public final TextView maxLimitError;
    public final TextView chooseCardLabel;
    public final Spinner chooseCardSpinner;
    public final Button transferButton;
    public final EmptyStateLayout emptyStateLayout;

    private FragmentTransferBalanceBinding(View root) {
        rootView = root;
        fromCardName = root.findViewById(R.id.fromCardName);
        fromCardDropDown = root.findViewById(R.id.fromCardDropDown);
        fromCardBalance = root.findViewById(R.id.fromCardBalance);
        fromCardBalanceLabel = root.findViewById(R.id.fromCardBalanceLabel);
        zeroBalanceMessage = root.findViewById(R.id.zeroBalanceMessage);
        toCardName = root.findViewById(R.id.toCardName);
        toCardDropDown = root.findViewById(R.id.toCardDropDown);
        underLineFromCard = root.findViewById(R.id.underLineFromCard);
        underLineToCard = root.findViewById(R.id.underLineToCard);
        transferAmount = root.findViewById(R.id.transferAmount);
        toCardNewBalance = root.findViewById(R.id.toCardNewBalance);
        maxLimitError = root.findViewById(R.id.maxLimitError);
        chooseCardLabel = root.findViewById(R.id.chooseCardLabel);
        chooseCardSpinner = root.findViewById(R.id.chooseCardSpinner);
        transferButton = root.findViewById(R.id.transferButton);
        emptyStateLayout = root.findViewById(R.id.emptyStateLayout);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentTransferBalanceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentTransferBalanceBinding(inflater.inflate(R.layout.fragment_transfer_balance, parent, attachToParent));
    }
}
