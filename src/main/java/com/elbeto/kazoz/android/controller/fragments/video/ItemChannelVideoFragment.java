/*
 * Shows the videos of one channel in a three-column grid and loads more pages as the user flings
 * the list. The fragment is built from a Parcelable array. onCreate sorts its entries by type to
 * get the channel id, the first page of videos and the bean that holds country and user data.
 * onViewCreated either fills a new adapter from that first page or rebinds an adapter kept from an
 * earlier view. The scroll listener then counts pages and starts one of two webservice tasks,
 * whose callbacks append the new videos to the shared list and adapter. Tapping a video opens a
 * child fragment for it.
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
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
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

public class ItemChannelVideoFragment extends BaseListFragment {

    private static final String TAG = ItemChannelVideoFragment.class.getSimpleName();

    private VideoItem videoItem;
    private GeneralBean generalBean;
    /**
     * Points at the list inside the first DetailsVideoChannels, so videos appended from later
     * pages also grow that bean's list.
     */
    private List<VideoItem> videoItems;
    private DetailsVideoChannels detailsVideoChannels;
    private FragmentActivity fragmentActivity;
    private GeneralListAdapter generalListAdapter;
    /**
     * Channel being paged. It is set from whichever argument carries one and is passed to both
     * webservice calls.
     */
    private String channelId;
    /**
     * Total page count taken from the first page's bean. Paging stops once counter reaches it.
     */
    private long pageCounter;
    /**
     * Number of the last page requested. It starts at 1 because page one arrives through the
     * arguments rather than over the network.
     */
    private int counter = 1;
    private RelatedItem relatedItem;
    private VideoChannelCat videoChannelCat;
    private MainSearchItem mainSearchItem;
    private Item item;
    private PurchasedItem purchasedItem;
    private ItemDetails itemDetails;
    private Parcelable[] parcelables;

    public ItemChannelVideoFragment() {
    }


    /**
     * Stores the array under the same key that onCreate reads back, so the two strings must stay
     * equal. Entries may be any of the types onCreate recognises, in any order.
     */
    public static ItemChannelVideoFragment newInstance(Parcelable[] parcelables) {
        ItemChannelVideoFragment fragment = new ItemChannelVideoFragment();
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
            if (parcelables != null) {
                // Each entry is matched by runtime type, and the first matching branch handles it.
                // A later entry overwrites any channelId set by an earlier one, so the last
                // channel-bearing entry in the array wins. Types not listed are ignored.
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        // GeneralBean carries no channel id. It supplies the country and user id
                        // for the paging requests.
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof DetailsVideoChannels) {
                        detailsVideoChannels = (DetailsVideoChannels) object;
                        channelId = detailsVideoChannels.categoryId;
                    } else if (object instanceof VideoItem) {
                        videoItem = (VideoItem) object;
                        channelId = videoItem.channelId;
                    } else if (object instanceof VideoChannelCat) {
                        videoChannelCat = (VideoChannelCat) object;
                        channelId = videoChannelCat.categoryId;
                    } else if (object instanceof RelatedItem) {
                        relatedItem = (RelatedItem) object;
                        channelId = relatedItem.channelId;
                    } else if (object instanceof Item) {
                        item = (Item) object;
                        channelId = item.channelId;
                    } else if (object instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) object;
                        channelId = mainSearchItem.channelId;
                    } else if (object instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) object;
                        channelId = purchasedItem.channelId;
                    } else if (object instanceof ItemDetails) {
                        itemDetails = (ItemDetails) object;
                        channelId = itemDetails.categoryId;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_channel_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        // A null adapter means this fragment instance has not shown data yet. Otherwise the
        // instance outlived its previous view, and the kept adapter, with the pages already
        // loaded, is rebound to the new RecyclerView along with a fresh layout manager and the
        // scroll listener.
        if (generalListAdapter == null) {
            // fillVideos reads detailsVideoChannels without a null check, so the arguments need to
            // include one.
            fillVideos(detailsVideoChannels);
        } else {
            recyclerView.addOnScrollListener(rvScroll);
            // Arabic as the user language selects the right-to-left grid, and any other value uses
            // the standard grid. Both have three columns.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            }
        }
    }

    private void fillVideos(DetailsVideoChannels detailsVideoChannels) {
        // Page one comes from the argument bean, and its totalPages bounds the scroll paging.
        videoItems = detailsVideoChannels.videoItems;
        pageCounter = detailsVideoChannels.totalPages;
        List<Listable> items = new ArrayList<>();
        // A null or empty first page shows the no-data state and creates no adapter and no scroll
        // listener, so no further pages are ever requested.
        if (videoItems == null || videoItems.isEmpty()) {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        } else {
            setLoadingUtilsState(LoadingUtils.State.DONE);
            for (VideoItem videoItem : videoItems) {
                items.add(videoItem);
            }
            if (generalListAdapter == null) {
                if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                    GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    // The scroll listener is registered only together with the new adapter, so
                    // paging cannot start before an adapter exists.
                    recyclerView.addOnScrollListener(rvScroll);
                    recyclerView.setAdapter(generalListAdapter);
                } else {
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.addOnScrollListener(rvScroll);
                    recyclerView.setAdapter(generalListAdapter);
                }
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(items);
                generalListAdapter.notifyDataSetChanged();
            }
        }
    }

    // Loads the next page when a fling starts settling and more pages remain
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Worked example: with totalPages 3 and counter 1, the first settling fling requests
            // page 2 and the next requests page 3. After that, 3 < 3 fails and paging stops.
            // counter is raised before the response arrives, so each further settling event asks
            // for the next page without waiting for the previous one.
            if (counter < pageCounter) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // A stored user id selects the request that also sends the user id. Without
                    // one, the general request is used.
                    if (PreferencesManager.getUserId(fragmentActivity) != null) {
                        counter++;
                        callOtherPage(generalBean, channelId, counter);
                    } else {
                        counter++;
                        callOtherPageGeneral(channelId, counter);
                    }
                }
            }
        }

    };


    private void callOtherPage(GeneralBean generalBean, String channelId, int counter) {
        // This request takes country, channel id, user id and page number, in the order built in
        // the execute call below.
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_VIDEO_CHANNEL_DETAILS) {
            @Override
            public void onResponseReady(Object result, int responseCode, boolean cache, boolean requestDone) {
                if (result != null) {
                    // The response replaces detailsVideoChannels, so that field holds the most
                    // recent page rather than the first.
                    detailsVideoChannels = (DetailsVideoChannels) result;
                    List<VideoItem> tempVideos = detailsVideoChannels.videoItems;
                    // An empty page leaves both the list and the adapter untouched.
                    if (tempVideos.size() >= 1) {
                        for (int i = 0; i < detailsVideoChannels.videoItems.size(); i++) {
                            // The new videos are also appended to videoItems, which still refers
                            // to the first page's list.
                            videoItems.add(detailsVideoChannels.videoItems.get(i));
                        }
                        List<Listable> items = new ArrayList<>();
                        for (VideoItem videoItem : tempVideos) {
                            items.add(videoItem);
                        }
                        // The adapter normally exists here, since paging only starts after one is
                        // created. This branch would build it from the current page alone.
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            generalListAdapter.addAll(items);
                            // Insertion starts where the old items ended. With 12 shown and 12
                            // new, getItemCount is 24 after addAll, so positions 12 through 23 are
                            // announced.
                            generalListAdapter.notifyItemRangeInserted(generalListAdapter.getItemCount() - items.size(), items.size());
                        }
                    }
                }
            }
        }.execute(new String[]{generalBean.getCountry(), channelId, generalBean.getUserid(),
                String.valueOf(counter)});
    }


    private void callOtherPageGeneral(String channelId, int counter) {
        // Same flow as callOtherPage, for users without a stored id. The request omits the user id
        // but still reads the country from generalBean.
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_VIDEO_CHANNEL_DETAILS_GENERAL) {
            @Override
            public void onResponseReady(Object result, int responseCode, boolean cache, boolean requestDone) {
                if (result != null) {
                    detailsVideoChannels = (DetailsVideoChannels) result;
                    List<VideoItem> tempVideos = detailsVideoChannels.videoItems;
                    // An empty page is skipped here as well, leaving the list and adapter as they
                    // were.
                    if (tempVideos.size() >= 1) {
                        for (int i = 0; i < detailsVideoChannels.videoItems.size(); i++) {
                            videoItems.add(detailsVideoChannels.videoItems.get(i));
                        }
                        List<Listable> items = new ArrayList<>();
                        for (VideoItem videoItem : tempVideos) {
                            items.add(videoItem);
                        }
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            generalListAdapter.addAll(items);
                            // The range is computed after addAll, as in callOtherPage, so its
                            // start is the old item count.
                            generalListAdapter.notifyItemRangeInserted(generalListAdapter.getItemCount() - items.size(), items.size());
                        }
                    }
                }
            }
        }.execute(new String[]{generalBean.getCountry(), channelId,
                String.valueOf(counter)});
    }

    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG, "Click Item");
            // Only taps on a VideoItem react. Other Listable types are only logged.
            if (listableItem instanceof VideoItem) {
                VideoItem item = (VideoItem) listableItem;
                // The child fragment receives the tapped video first and the general bean second.
                // generalBean stays null if no GeneralBean was among the arguments.
                Parcelable[] parcelables = new Parcelable[2];
                parcelables[0] = item;
                parcelables[1] = generalBean;
                Fragment fragment = VideoChannelItemTempFragment.newInstance(parcelables);
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    };

}
