package com.elbeto.kazoz.android.controller.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;

/**
 * Base of the list screens. Their layouts hold the list as R.id.rv, found here once the view is
 * created. Row clicks do nothing unless onItemClicked is overridden.
 */
public class BaseListFragment extends BaseFragment implements OnItemClickListener.OnItemClickCallback {

    protected RecyclerView recyclerView;
    protected FragmentActivity fragmentActivity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        recyclerView = (RecyclerView) root.findViewById(R.id.rv);
    }

    @Override
    public void onItemClicked(View view, Listable listableItem, int position) {
    }
}
