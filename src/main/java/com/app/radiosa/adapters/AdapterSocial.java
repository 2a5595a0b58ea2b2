package com.app.radiosa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.radiosa.R;
import com.app.radiosa.models.ItemSocial;

import java.util.List;

/**
 * A row per social link with its name.
 */
public class AdapterSocial extends RecyclerView.Adapter<AdapterSocial.ViewHolder> {

    private final Context context;
    private final List<ItemSocial> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ItemSocial obj, int position);
    }

    public AdapterSocial(Context context, List<ItemSocial> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_social, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemSocial social = items.get(position);
        holder.social_name.setText(social.getName());
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, social, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView social_name;

        ViewHolder(View view) {
            super(view);
            social_name = view.findViewById(R.id.social_name);
        }
    }
}
