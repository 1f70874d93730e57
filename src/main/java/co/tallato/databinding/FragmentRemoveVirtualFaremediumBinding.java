package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.tallato.R;
import co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumViewModel;
import co.tallato.widgets.emptystateview.EmptyStateLayout;

/**
 * The remove-virtual-card screen: the button calls the view model, the ui configuration fills the
 * message and the button label.
 */
public final class FragmentRemoveVirtualFaremediumBinding implements ViewBinding {
    private final View rootView;
    public final EmptyStateLayout emptyStateLayout;
    public final Button removeCardButton;
    private final TextView message;
    private RemoveVirtualFareMediumViewModel viewModel;
    private RemoveVirtualFareMediumViewModel.UiConfiguration uiConfig;

    private FragmentRemoveVirtualFaremediumBinding(View rootView) {
        this.rootView = rootView;
        emptyStateLayout = (EmptyStateLayout) rootView;
        removeCardButton = rootView.findViewById(R.id.removeCardButton);
        message = rootView.findViewById(R.id.textViewRemoveCardMessage);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public RemoveVirtualFareMediumViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(RemoveVirtualFareMediumViewModel viewModel) {
        this.viewModel = viewModel;
        removeCardButton.setOnClickListener(v -> viewModel.onButtonClick());
    }

    public RemoveVirtualFareMediumViewModel.UiConfiguration getUiConfig() {
        return uiConfig;
    }

    public void setUiConfig(RemoveVirtualFareMediumViewModel.UiConfiguration uiConfig) {
        this.uiConfig = uiConfig;
        message.setText(uiConfig.getMessage());
        removeCardButton.setText(uiConfig.getButtonText());
    }

    public static FragmentRemoveVirtualFaremediumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentRemoveVirtualFaremediumBinding(inflater.inflate(R.layout.fragment_remove_virtual_faremedium, parent, attachToParent));
    }
}
