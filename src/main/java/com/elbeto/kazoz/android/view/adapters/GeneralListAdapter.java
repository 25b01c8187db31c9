package com.elbeto.kazoz.android.view.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.view.viewholders.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows any mix of Listable items. The view type of a row is the ordinal of its item's
 * ListItemType, which gives the layout to inflate and the holder class to build. Holders are built
 * with (View, OnItemClickCallback), except types marked isFragment, which get (View, Fragment)
 * with the fragment passed to the four-argument constructor.
 * The items are copied into the adapter's own list, so clear() never empties the caller's list.
 */
public class GeneralListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected LayoutInflater inflater;
    protected List<Listable> items = new ArrayList<>();
    private OnItemClickListener.OnItemClickCallback onItemClickCallback;
    private Fragment fragment;

    public GeneralListAdapter(Context context, List<? extends Listable> items,
                              OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        this.inflater = LayoutInflater.from(context);
        this.items.addAll(items);
        this.onItemClickCallback = onItemClickCallback;
    }

    public GeneralListAdapter(Context context, List<? extends Listable> items,
                              OnItemClickListener.OnItemClickCallback onItemClickCallback, Fragment fragment) {
        this(context, items, onItemClickCallback);
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemType listItemType = ListItemType.values()[viewType];
        View view = inflater.inflate(listItemType.layoutResId, parent, false);
        try {
            if (listItemType.isFragment) {
                return (BaseViewHolder) listItemType.viewHolderClass
                        .getConstructor(View.class, Fragment.class).newInstance(view, fragment);
            }
            return (BaseViewHolder) listItemType.viewHolderClass
                    .getConstructor(View.class, OnItemClickListener.OnItemClickCallback.class)
                    .newInstance(view, onItemClickCallback);
        } catch (Exception e) {
            throw new RuntimeException("Cannot build the holder of " + listItemType, e);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.draw(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getListItemType().ordinal();
    }

    public Listable getItem(int position) {
        return items.get(position);
    }

    public List<Listable> getItems() {
        return items;
    }

    public void addAll(List<? extends Listable> newItems) {
        items.addAll(newItems);
    }

    public void remove(Listable item) {
        items.remove(item);
    }

    public void clear() {
        items.clear();
    }
}
