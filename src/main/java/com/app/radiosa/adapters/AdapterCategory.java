/*
 * Shows each category's name in the item_category layout, using the one-text binding and click
 * forwarding of AdapterText.
 */
package com.app.radiosa.adapters;

import android.content.Context;

import com.app.radiosa.R;
import com.app.radiosa.models.ItemCategory;

import java.util.List;

/**
 * A grid cell per category with its name.
 */
public class AdapterCategory extends AdapterText<ItemCategory> {

    public AdapterCategory(Context context, List<ItemCategory> items) {
        super(context, items, R.layout.item_category);
    }

    @Override
    protected String textOf(ItemCategory item) {
        return item.getCategory_name();
    }
}
