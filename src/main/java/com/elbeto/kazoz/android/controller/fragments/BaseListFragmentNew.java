package com.elbeto.kazoz.android.controller.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Configurable;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.LoadMore;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.apps.Response;
import com.elbeto.kazoz.android.view.adapters.GeneralStickyListAdapter;

import java.util.List;

/**
 * List screen driven by its web service results. Subclasses send requests with this fragment as
 * listener (sendRequest is called once the view is created); each non-null result goes through
 * getItems and drawItems. A result replaces the list, except the answer to loadMore, which is
 * appended. With hasLoadMore(true), scrolling past the end calls loadMore, which moves to the next
 * page (mPageIndex) and sends the request again; mStartIndex advances by the number of items
 * received.
 */
public class BaseListFragmentNew extends BaseFragment implements Configurable, LoadMore,
        OnItemClickListener.OnItemClickCallback {

    protected RecyclerView recyclerView;
    protected GeneralStickyListAdapter generalStickyListAdapter;
    protected int mPageIndex = 1;
    protected int mStartIndex;
    protected boolean mIsLoadingMore;
    private int mFirstStartIndex;

    private boolean mHasHeaders;
    private boolean mHasMargins;
    private boolean mHasLoadMore;

    /**
     * A bare list, for subclasses without a layout of their own.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        RecyclerView list = new RecyclerView(getActivity());
        list.setId(R.id.rv);
        layout.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        generalStickyListAdapter = null;
        mPageIndex = 1;
        mStartIndex = mFirstStartIndex;
        recyclerView = (RecyclerView) root.findViewById(R.id.rv);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mHasLoadMore && !mIsLoadingMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        sendRequest();
    }

    @Override
    public Configurable config() {
        return this;
    }

    @Override
    public Configurable hasHeaders(boolean show) {
        mHasHeaders = show;
        return this;
    }

    @Override
    public Configurable hasMargins(boolean margins) {
        mHasMargins = margins;
        return this;
    }

    @Override
    public Configurable hasLoadMore(boolean loadMore) {
        mHasLoadMore = loadMore;
        return this;
    }

    @Override
    public Configurable withStartIndex(int startIndex) {
        mStartIndex = startIndex;
        mFirstStartIndex = startIndex;
        return this;
    }

    /**
     * Sends the screen's request; does nothing unless overridden.
     */
    protected void sendRequest() {
    }

    @Override
    public void loadMore() {
        mIsLoadingMore = true;
        mPageIndex++;
        sendRequest();
    }

    @Override
    public void onResponseNewReady(Response response) {
        if (response.result != null) {
            List<Listable> items = getItems(response.result);
            if (!mIsLoadingMore && generalStickyListAdapter != null) {
                generalStickyListAdapter.clear();
            }
            drawItems(items);
            mStartIndex += items.size();
        }
        mIsLoadingMore = false;
    }

    /**
     * Turns a result into rows; by default the result is the list itself.
     */
    protected List<Listable> getItems(Object result) {
        return (List<Listable>) result;
    }

    /**
     * Appends the items; the first call builds the adapter and sets up the list.
     */
    protected void drawItems(List<Listable> items) {
        if (generalStickyListAdapter == null) {
            generalStickyListAdapter = new GeneralStickyListAdapter(getActivity(), items, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            postPrepareRecyclerView();
        } else {
            generalStickyListAdapter.addAll(items);
            generalStickyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs once the layout manager is set; sets the adapter unless overridden.
     */
    protected void postPrepareRecyclerView() {
        recyclerView.setAdapter(generalStickyListAdapter);
    }

    @Override
    public void onItemClicked(View view, Listable listableItem, int position) {
    }
}
