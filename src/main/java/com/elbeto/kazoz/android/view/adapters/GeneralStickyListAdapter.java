package com.elbeto.kazoz.android.view.adapters;

import android.content.Context;

import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;

import java.util.List;

/**
 * The list adapter of BaseListFragmentNew screens and of the side tab panel. Header items are
 * drawn as ordinary rows: no sticky header decoration is available here.
 */
public class GeneralStickyListAdapter extends GeneralListAdapter {

    public GeneralStickyListAdapter(Context context, List<? extends Listable> items,
                                    OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(context, items, onItemClickCallback);
    }
}
