package com.app.radiosa.adapters;

import android.content.Context;

import com.app.radiosa.models.ItemRadio;

import java.util.List;

/**
 * A category's stations, in the same rows as the recent list.
 */
public class AdapterCategoryDetail extends AdapterRadio {

    /**
     * Rows, binding and listeners are all AdapterRadio's.
     */
    public AdapterCategoryDetail(Context context, List<ItemRadio> items) {
        super(context, items);
    }
}
