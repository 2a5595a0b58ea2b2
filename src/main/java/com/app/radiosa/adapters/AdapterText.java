/*
 * Generic base for lists that show one string per item. A subclass supplies the row layout and
 * textOf, and this class inflates rows, binds the text and forwards taps to an optional listener.
 * The layout's root view must be a TextView, because binding casts itemView to one.
 */
package com.app.radiosa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list whose items each show one text, in a layout whose root is a TextView.
 */
public abstract class AdapterText<T> extends RecyclerView.Adapter<AdapterText.ViewHolder> {

    private final Context context;
    private final List<T> items;
    /**
     * Layout resource inflated for every row.
     */
    private final int layout;
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T obj, int position);
    }

    protected AdapterText(Context context, List<T> items, @LayoutRes int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    /**
     * Text shown for an item; it is called on every bind.
     */
    protected abstract String textOf(T item);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The cast on the next line throws ClassCastException when the layout root is not a
        // TextView.
        T item = items.get(position);
        ((TextView) holder.itemView).setText(textOf(item));
        // The tap passes the item captured at bind time and the holder's current position, which
        // is -1 while an update is pending.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds no view references, because the root view itself carries the text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View view) {
            super(view);
        }
    }
}
