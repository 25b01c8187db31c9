/*
 * Shows the loading indicator row at the end of a list. draw hands this holder to the LoadingMore
 * item as its Releasable, and release later hides both the indicator and the whole row.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.apps.LoadingMore;
import com.elbeto.kazoz.android.controller.interfaces.Releasable;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingMoreViewHolder extends BaseViewHolder implements Releasable{
    private AVLoadingIndicatorView avLoadingIndicatorView;


    public LoadingMoreViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        avLoadingIndicatorView = (AVLoadingIndicatorView) itemView.findViewById(R.id.av_loading);
        // The holder is marked non-recyclable so the row that the LoadingMore item points to is
        // not rebound to another position.
        setIsRecyclable(false);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        LoadingMore loadingMore = (LoadingMore) listable;
        loadingMore.setReleasable(this);
    }

    @Override
    public void release() {
        avLoadingIndicatorView.setVisibility(View.GONE);
        itemView.setVisibility(View.GONE);
    }
}
