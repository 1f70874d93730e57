package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import co.tallato.base.BaseHandler;
import co.tallato.massdot.R;
import co.tallato.sdk.model.ticket_storage.TicketStorageData;
import co.tallato.ticket_storage.TicketStorageAdapter;
import co.tallato.ticket_storage.TicketStorageViewModel;

/**
 * Binding of fragment_ticket_storage (written by hand: the build runs no data-binding compiler).
 * Once the view model, adapters and lifecycle owner are set, each store's list follows the view
 * model's live data, and the edit button goes to the handler.
 */
public class FragmentTicketStorageBinding {

    @NonNull
    private final View root;

    @NonNull
    public final RecyclerView devicePassRecyclerView;

    @NonNull
    public final RecyclerView cloudPassRecyclerView;

    @NonNull
    public final ImageView icCloudIcon;

    @NonNull
    public final ImageView icDeviceIcon;

    private TicketStorageViewModel viewModel;
    private BaseHandler<TicketStorageData> handler;
    private LifecycleOwner lifecycleOwner;
    private TicketStorageAdapter devicePassAdapter;
    private TicketStorageAdapter cloudPassAdapter;

    private FragmentTicketStorageBinding(@NonNull View root) {
        this.root = root;
        devicePassRecyclerView = root.findViewById(R.id.devicePassRecyclerView);
        cloudPassRecyclerView = root.findViewById(R.id.cloudPassRecyclerView);
        icCloudIcon = root.findViewById(R.id.icCloudIcon);
        icDeviceIcon = root.findViewById(R.id.icDeviceIcon);
    }

    @NonNull
    public static FragmentTicketStorageBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        return new FragmentTicketStorageBinding(inflater.inflate(R.layout.fragment_ticket_storage, parent, attachToParent));
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @Nullable
    public TicketStorageViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable TicketStorageViewModel viewModel) {
        this.viewModel = viewModel;
        setLifecycleOwner(lifecycleOwner);
    }

    @Nullable
    public BaseHandler<TicketStorageData> getHandler() {
        return handler;
    }

    public void setHandler(@Nullable BaseHandler<TicketStorageData> handler) {
        this.handler = handler;
        View editButton = root.findViewById(R.id.editStorageLocationButton);
        editButton.setOnClickListener(handler == null ? null : v -> handler.onClick(v, null));
    }

    @Nullable
    public TicketStorageAdapter getDevicePassAdapter() {
        return devicePassAdapter;
    }

    public void setDevicePassAdapter(@Nullable TicketStorageAdapter devicePassAdapter) {
        this.devicePassAdapter = devicePassAdapter;
    }

    @Nullable
    public TicketStorageAdapter getCloudPassAdapter() {
        return cloudPassAdapter;
    }

    public void setCloudPassAdapter(@Nullable TicketStorageAdapter cloudPassAdapter) {
        this.cloudPassAdapter = cloudPassAdapter;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner == null || viewModel == null) return;
        viewModel.getDevicePassesLiveData().observe(lifecycleOwner, passes -> {
            if (devicePassAdapter != null) devicePassAdapter.setPasses(passes);
        });
        viewModel.getCloudPassesLiveData().observe(lifecycleOwner, passes -> {
            if (cloudPassAdapter != null) cloudPassAdapter.setPasses(passes);
        });
    }
}
