/*
 * Shows a list of Issuer objects as rows with each issuer's name, and passes the issuer's id to an
 * ItemCallback when its row is tapped. The list and callback given to the constructor are read by
 * onBindViewHolder, getItemCount and getItemId. Rows are inflated from issuer_item and their views
 * attached to holder fields with ButterKnife.
 */
package co.tallato.shopping_cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.tallato.R;
import co.tallato.sdk.model.payment_methods.Issuer;

import java.util.ArrayList;
import java.util.List;

class IssuerAdapter extends RecyclerView.Adapter<IssuerAdapter.IssuerViewHolder> {

    private List<Issuer> issuers = new ArrayList<>();
    private ItemCallback itemCallback;

    interface ItemCallback {
        void onItemClicked(String issuerId);
    }

    IssuerAdapter(List<Issuer> issuers, ItemCallback itemCallback) {
        // The caller's list is kept by reference, not copied.
        this.issuers = issuers;
        this.itemCallback = itemCallback;
        // Stable ids let RecyclerView match rows across data changes by getItemId instead of by
        // position.
        setHasStableIds(true);
    }

    @Override
    public IssuerAdapter.IssuerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IssuerAdapter.IssuerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.issuer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IssuerViewHolder holder, int position) {
        Issuer issuer = issuers.get(position);
        holder.textView.setText(issuer.getName());
        // The lambda captures this issuer, so a click reports the id of the item bound to the row
        // at that time.
        holder.linearLayout.setOnClickListener(v -> itemCallback.onItemClicked(issuer.getIssuerId()));
    }

    @Override
    public int getItemCount() {
        return this.issuers.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the String hash of getIssuerId(), so every issuer must have a non-null id.
        return this.issuers.get(position).getIssuerId().hashCode();
    }

    class IssuerViewHolder extends RecyclerView.ViewHolder {

        @BindView(co.tallato.massdot.R.id.textView)
        TextView textView;

        @BindView(co.tallato.massdot.R.id.linearLayout)
        LinearLayout linearLayout;

        IssuerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
