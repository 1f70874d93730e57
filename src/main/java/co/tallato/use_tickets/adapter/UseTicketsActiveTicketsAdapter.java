/*
 * A RecyclerView adapter that shows one card per active pass. Each card carries the pass's label
 * name plus one row for each organization row configuration that has a usable single-item row
 * type. Its ConfHelper and PassViewFactory come from the app component when the adapter is built.
 * Because holders are recycled, rows added during one bind are removed at the start of the next.
 */
package co.tallato.use_tickets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tallato.CustomerMobileApp;
import co.tallato.R;
import co.tallato.helpers.ConfHelper;
import co.tallato.sdk.Pass;
import co.tallato.sdk.model.config.PassViewRowConfiguration;
import co.tallato.sdk.model.config.RowType;
import co.tallato.use_tickets.passview.BaseItemRowHolder;
import co.tallato.use_tickets.passview.PassViewFactory;
import co.tallato.use_tickets.passview.SingleItemRowHolder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UseTicketsActiveTicketsAdapter extends RecyclerView.Adapter<UseTicketsActiveTicketsAdapter.MyViewHolder> {
    @Inject
    ConfHelper confHelper;

    @Inject
    PassViewFactory passViewFactory;

    private List<Pass> passes = new ArrayList<>();
    private Context context;


    public UseTicketsActiveTicketsAdapter(Context context) {
        this.context = context;
        // The injected fields are null until this line runs, so nothing that uses confHelper can
        // run earlier in the constructor.
        CustomerMobileApp.Companion.getComponent().inject(this);
    }

    public boolean isEmpty () {
        if (passes == null) {
            return true;
        }
        return passes.isEmpty();
    }

    /**
     * The list is stored as given, not copied. A null list is allowed: getItemCount then returns 0
     * and isEmpty returns true.
     */
    public void setPasses(List<Pass> passes) {
        this.passes = passes;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView passType;
        CardView card;
        LinearLayout singleProduct;
        /**
         * Remembers the row views this holder added to singleProduct. bind can then remove exactly
         * those rows and leave the layout's own children in place.
         */
        private final List<View> addedRows = new ArrayList<>();

        public MyViewHolder(View view) {
            super(view);

            passType =  view.findViewById(R.id.pass_type);
            card = view.findViewById(R.id.card);
            singleProduct = view.findViewById(R.id.single_product);

            card.setOnClickListener(v ->  {
            });
        }

        /**
         * A recycled holder still has the rows from its last pass, so they are removed here before
         * new rows are added.
         */
        void bind(String labelName) {
            passType.setText(labelName);
            for (View row : addedRows) {
                singleProduct.removeView(row);
            }
            addedRows.clear();
        }

        void addSingleItemRow(RowType rowType, int adapterPosition) {
            if (rowType != null) {
                BaseItemRowHolder holder = new SingleItemRowHolder(rowType, card);
                // Takes its pass from the outer adapter's list by position, so that list must
                // still contain the position being bound.
                holder.bindPass(passes.get(adapterPosition), false);
                singleProduct.addView(holder.rootView);
                addedRows.add(holder.rootView);
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_tickets_single_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return (passes != null) ? passes.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // bind runs first so the old rows are cleared before this position's rows are added.
        // Otherwise rows would pile up each time the holder is reused.
        holder.bind(passes.get(position).getLabelName());

        if (confHelper.getOrganizationPassRowConfigs() != null) {
            for (PassViewRowConfiguration config : confHelper.getOrganizationPassRowConfigs()) {
                // A config is skipped if it is null, has no single-item row type, or has a row
                // type with an empty item. For example, with three configs where one has an empty
                // item, the card gets two rows.
                if (config != null && config.getSingleItemRowType() != null && !config.getSingleItemRowType().getItem().isEmpty()) {
                    holder.addSingleItemRow(config.getSingleItemRowType(), position);
                }
            }
        }
    }
}
