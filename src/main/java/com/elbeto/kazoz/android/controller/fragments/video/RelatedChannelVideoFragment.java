/*
 * Shows a grid of related videos taken from an ItemDetails passed in the arguments, and opens one
 * when tapped. onCreate scans the parcelable array by runtime type, keeping one reference per
 * known type and setting channelId from each match. onViewCreated fills the grid from
 * itemDetails.relatedItems the first time, or reattaches an adapter kept from an earlier view. No
 * network request is made here. Tapping a RelatedItem opens VideoChannelItemTempFragment with that
 * item and the GeneralBean.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedChannelVideoFragment extends BaseListFragment {
    private static final String TAG = RelatedChannelVideoFragment.class.getSimpleName();
    private FragmentActivity fragmentActivity;
    private GeneralBean generalBean;
    private DetailsVideoChannels detailsVideoChannels;
    private VideoItem videoItem;
    private VideoChannelCat videoChannelCat;
    private GeneralListAdapter generalListAdapter;
    private RelatedItem relatedItem;
    private List<RelatedItem> relatedItems;
    private Parcelable[] parcelables;
    private Item item;
    private MainSearchItem mainSearchItem;
    private PurchasedItem purchasedItem;
    private ItemDetails itemDetails;
    /**
     * Overwritten by each matching array element, so the last one wins: for {VideoItem,
     * ItemDetails} it ends as itemDetails.categoryId.
     */
    private String channelId;


    public static RelatedChannelVideoFragment newInstance(Parcelable[] parcelables) {
        RelatedChannelVideoFragment fragment = new RelatedChannelVideoFragment();
        Bundle bundle = new Bundle();
        // The key "array_parcelable" must match the one onCreate reads back.
        bundle.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Each element takes the first matching branch; elements of any other type are
                // skipped.
                for (Parcelable obj : parcelables) {
                    if (obj instanceof GeneralBean) {
                        generalBean = (GeneralBean) obj;
                    } else if (obj instanceof DetailsVideoChannels) {
                        detailsVideoChannels = (DetailsVideoChannels) obj;
                        channelId = detailsVideoChannels.categoryId;
                    } else if (obj instanceof VideoItem) {
                        videoItem = (VideoItem) obj;
                        channelId = videoItem.channelId;
                    } else if (obj instanceof VideoChannelCat) {
                        videoChannelCat = (VideoChannelCat) obj;
                        channelId = videoChannelCat.categoryId;
                    } else if (obj instanceof RelatedItem) {
                        relatedItem = (RelatedItem) obj;
                        channelId = relatedItem.channelId;
                    } else if (obj instanceof Item) {
                        item = (Item) obj;
                        channelId = item.channelId;
                    } else if (obj instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) obj;
                        channelId = mainSearchItem.channelId;
                    } else if (obj instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) obj;
                        channelId = purchasedItem.channelId;
                    } else if (obj instanceof ItemDetails) {
                        itemDetails = (ItemDetails) obj;
                        channelId = itemDetails.categoryId;
                    }
                }

            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_related_channel_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.fragmentActivity = getActivity();
        // The adapter field outlives the view. When this fragment comes back from the back stack,
        // the existing adapter is reattached instead of being rebuilt from itemDetails.
        if (generalListAdapter == null) {
            fillVideos(itemDetails);
        } else {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                // A new layout manager is made because the recreated RecyclerView cannot reuse the
                // one bound to the destroyed view.
                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                RelatedChannelVideoFragment.this.recyclerView.setLayoutManager(gridLayoutManager);
                RelatedChannelVideoFragment.this.recyclerView.setAdapter(generalListAdapter);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                RelatedChannelVideoFragment.this.recyclerView.setLayoutManager(gridLayoutManager);
                RelatedChannelVideoFragment.this.recyclerView.setAdapter(generalListAdapter);
            }

        }

    }


    /**
     * Scroll listener attached to the list
     */
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        // Only defers to the default behaviour; it is attached when the adapter is first built.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG, "Click Item");
            // Only RelatedItem taps navigate; any other Listable is ignored.
            if (listableItem instanceof RelatedItem) {
                RelatedItem relatedItem = (RelatedItem) listableItem;
                // The tapped item and the bean are passed together so the next screen has both.
                Parcelable[] parcelables = {relatedItem, generalBean};
                Fragment fragment = VideoChannelItemTempFragment.newInstance(parcelables);
                RelatedChannelVideoFragment.this.moveToChildFragment(fragment, R.id.container, true);
            }

        }
    };

    /**
     * Reads the related list from the details. It builds the adapter the first time, or refills
     * the existing one in place.
     */
    private void fillVideos(ItemDetails itemDetails) {
        relatedItems = itemDetails.relatedItems;
        List<Listable> items = new ArrayList<Listable>();
        // A null or empty related list shows the empty state and leaves the grid untouched.
        if (relatedItems == null || relatedItems.size() < 1) {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        } else {
            setLoadingUtilsState(LoadingUtils.State.DONE);
            for (RelatedItem article : relatedItems) {
                items.add(article);
            }
            if (generalListAdapter == null) {
                if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                    GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                    RelatedChannelVideoFragment.this.recyclerView.setLayoutManager(gridLayoutManager);
                    // The scroll listener is added only when the adapter is first created, so it
                    // is not registered twice on the same view.
                    RelatedChannelVideoFragment.this.recyclerView.addOnScrollListener(rvScroll);
                    RelatedChannelVideoFragment.this.recyclerView.setAdapter(generalListAdapter);
                } else {
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                    RelatedChannelVideoFragment.this.recyclerView.setLayoutManager(gridLayoutManager);
                    RelatedChannelVideoFragment.this.recyclerView.addOnScrollListener(rvScroll);
                    RelatedChannelVideoFragment.this.recyclerView.setAdapter(generalListAdapter);
                }

            } else {
                // Swaps the contents in place, keeping the adapter already attached to the view,
                // then redraws.
                generalListAdapter.clear();
                generalListAdapter.addAll(items);
                generalListAdapter.notifyDataSetChanged();
            }

        }
    }


}
