/*
 * Adapts the AdapterDelegates library's delegate to form fields. The library calls isForViewType
 * and onCreateViewHolder, and these forward the field at that position, or a layout inflater, to
 * the two abstract hooks that each row kind supplies. Binding casts the holder to FormlyViewHolder
 * and gives it the field together with the whole list.
 */
package co.tallato.formly.adapterdelegates;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import co.tallato.domain.model.authentication.Formly;
import co.tallato.formly.adapter.viewholder.FormlyViewHolder;
import co.tallato.helpers.ConfHelper;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

/**
 * One kind of form row: claims the fields it renders and binds each to its holder.
 */
public abstract class FormlyAdapterDelegate extends AdapterDelegate<List<Formly>> {
    protected final ConfHelper confHelper;

    protected FormlyAdapterDelegate(ConfHelper confHelper) {
        this.confHelper = confHelper;
    }

    protected abstract boolean isFormlyForType(@Nullable Formly formly, int position, @NonNull List<Formly> items);

    protected abstract FormlyViewHolder onCreateFormlyViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent);

    @Override
    protected boolean isForViewType(@NonNull List<Formly> items, int position) {
        // The position and the full list are passed on as well, so a row kind can also decide by
        // the fields around it.
        return isFormlyForType(items.get(position), position, items);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return onCreateFormlyViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    /**
     * Payloads are ignored, so a partial rebind redraws the whole row; the cast holds only for
     * holders made by onCreateFormlyViewHolder.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<Formly> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((FormlyViewHolder) holder).bindFormly(items.get(position), items);
    }
}
