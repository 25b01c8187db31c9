/*
 * Every row holder keeps the item last passed to draw, and one shared listener reports clicks on
 * any view attached with attachClickListener. Subclasses that override draw must still call
 * super.draw, or clicks report the previous item or null. The helper methods resolve strings and
 * colours through the row view's context.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;

/**
 * Base of every list row. draw keeps the item, so a click on an attached view reports that item
 * and the row's adapter position to the callback.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private OnItemClickListener.OnItemClickCallback onItemClickCallback;
    private Listable listable;

    /**
     * One listener object is shared by all attached views; the callback sees which view was
     * clicked through its first argument.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickCallback != null) {
                // getAdapterPosition can be NO_POSITION (-1) for a row clicked while it is being
                // removed. listable is null if a click comes before the first draw.
                onItemClickCallback.onItemClicked(v, listable, getAdapterPosition());
            }
        }
    };

    /**
     * Holders built with this constructor have no callback, so clicks on attached views are
     * ignored.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView);
        this.onItemClickCallback = onItemClickCallback;
    }

    public void draw(Listable listable) {
        this.listable = listable;
    }

    /**
     * Must be called for each view that should report clicks; views never attached stay
     * unclickable through this holder.
     */
    protected void attachClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    protected int getColor(int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }
}
