package com.renvonia.winwinbettingtips.data;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A line between the rows of a tips list.
 */
public class DividerItem extends DividerItemDecoration {

    public DividerItem(Context context, int orientation) {
        super(context, orientation);
    }
}
