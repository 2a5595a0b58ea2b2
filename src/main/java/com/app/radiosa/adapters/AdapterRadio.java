/*
 * Turns a list of stations into item_radio rows, each showing the name and category. Row taps and
 * overflow-button taps go to two separate optional listeners. The list is kept by reference, so
 * whoever changes it must notify the adapter. Each listener receives the station bound at bind
 * time together with the holder's current position.
 */
package com.app.radiosa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.radiosa.R;
import com.app.radiosa.models.ItemRadio;

import java.util.List;

/**
 * A row per station with its name, its category and an overflow button.
 */
public class AdapterRadio extends RecyclerView.Adapter<AdapterRadio.ViewHolder> {

    private final Context context;
    private final List<ItemRadio> items;
    /**
     * Either listener may be left null; taps on that target then do nothing.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemOverflowClickListener onItemOverflowClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ItemRadio obj, int position);
    }

    public interface OnItemOverflowClickListener {
        void onItemOverflowClick(View view, ItemRadio obj, int position);
    }

    public AdapterRadio(Context context, List<ItemRadio> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemOverflowClickListener(OnItemOverflowClickListener listener) {
        this.onItemOverflowClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemRadio radio = items.get(position);
        holder.radio_name.setText(radio.getRadio_name());
        holder.category_name.setText(radio.getCategory_name());
        // Listeners are set again on every bind, so a recycled holder reports only the station it
        // shows now.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // getAdapterPosition can differ from the bound position after inserts or removals,
                // and is NO_POSITION (-1) while an update is pending.
                onItemClickListener.onItemClick(view, radio, holder.getAdapterPosition());
            }
        });
        holder.overflow.setOnClickListener(view -> {
            if (onItemOverflowClickListener != null) {
                onItemOverflowClickListener.onItemOverflowClick(view, radio, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding needs no findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView radio_name;
        final TextView category_name;
        final ImageButton overflow;

        ViewHolder(View view) {
            super(view);
            radio_name = view.findViewById(R.id.radio_name);
            category_name = view.findViewById(R.id.category_name);
            overflow = view.findViewById(R.id.overflow);
        }
    }
}
