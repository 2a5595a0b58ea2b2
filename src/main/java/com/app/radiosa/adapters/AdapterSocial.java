/*
 * Shows each social link's name in the item_social layout, using AdapterText for binding and click
 * forwarding.
 */
package com.app.radiosa.adapters;

import android.content.Context;

import com.app.radiosa.R;
import com.app.radiosa.models.ItemSocial;

import java.util.List;

/**
 * A row per social link with its name.
 */
public class AdapterSocial extends AdapterText<ItemSocial> {

    public AdapterSocial(Context context, List<ItemSocial> items) {
        super(context, items, R.layout.item_social);
    }

    @Override
    protected String textOf(ItemSocial item) {
        return item.getName();
    }
}
