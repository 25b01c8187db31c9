/*
 * Lists one item's related videos in a three-column grid and opens a tapped video in a new details
 * page. onCreate reads the ItemDetails and GeneralBean from the arguments. The first time the view
 * is made, draw copies itemDetails.relatedItems into a new adapter; later view recreations
 * reattach the adapter already held. For the "ar" language the grid uses RtlGridLayoutManager,
 * otherwise a plain GridLayoutManager. Tapping a RelatedItem replaces the contents of
 * tempContainer with VideoDetailsPagerFragment, passes it that item and the same GeneralBean, and
 * adds the change to the back stack.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsPagerFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VideoInnerPagerRelatedFragment extends BaseListFragment {

    private static final String TAG = VideoInnerPagerRelatedFragment.class.getSimpleName();

    /**
     * Created once in draw and kept on the instance, so a returning view reuses it with its items
     * intact.
     */
    private GeneralListAdapter generalListAdapter;

    private ItemDetails itemDetails;
    private GeneralBean generalBean;

    private Parcelable[] parcelables;
    FragmentActivity fragmentActivity;

    public static VideoInnerPagerRelatedFragment newInstance(Parcelable[] parcelables) {

        VideoInnerPagerRelatedFragment fragment = new VideoInnerPagerRelatedFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            // The last ItemDetails and the last GeneralBean in the array win; draw reads
            // itemDetails, so it must be set by the time the view is created.
            if (parcelables != null)
                for (Parcelable object : parcelables) {
                    if (object instanceof ItemDetails)
                        itemDetails = (ItemDetails) object;

                    else if (object instanceof GeneralBean)
                        generalBean = (GeneralBean) object;
                }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inner_pager_related, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentActivity = getActivity();

        // An adapter that already exists means the items are loaded, so the recreated recyclerView
        // only needs a new layout manager and the same adapter.
        if (generalListAdapter == null) {
            draw();
        } else {

            // equalsIgnoreCase means both "ar" and "AR" give the right-to-left grid.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                GridLayoutManager mLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);

                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            }
        }
    }

    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {

        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {

            Log.d(TAG, "Click Item");

            // Only RelatedItem taps open a page; any other item is ignored.
            if (listableItem instanceof RelatedItem) {
                Log.d(TAG, "Click VideoItem");

                Fragment fragmentInner = VideoDetailsPagerFragment.newInstance(VideoDetailsPagerFragment.class, new Parcelable[]{(RelatedItem) listableItem, generalBean});

                // The activity's fragment manager is used, not this fragment's child manager, so
                // the new page replaces whatever tempContainer holds.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer, fragmentInner);
                // Added to the back stack without a name, so Back brings back the previous
                // contents of tempContainer.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    };

    private void draw() {
        List<Listable> videoItems = new ArrayList<>();

        // Each related item is added as a Listable in the order received; an empty relatedItems
        // list gives an empty grid.
        for (RelatedItem relatedItem : itemDetails.relatedItems) {
            videoItems.add(relatedItem);
        }

        if (generalListAdapter == null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                // Both branches build the same adapter with the click callback and three columns;
                // only the layout manager class differs.
                generalListAdapter = new GeneralListAdapter(fragmentActivity, videoItems, onItemClickCallback);
                GridLayoutManager mLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter = new GeneralListAdapter(fragmentActivity, videoItems, onItemClickCallback);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);

                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            }
        } else {
            generalListAdapter.clear();
            generalListAdapter.addAll(videoItems);
            generalListAdapter.notifyDataSetChanged();
        }
    }
}
