/*
 * Displays related content for whichever single item or channel opened it. onCreate scans the
 * parcelable array from the arguments, keeping the GeneralBean and taking a channel id from the
 * recognised content object. Each time the view is created, that id is sent to the
 * COMMON_RELATED_ITEMS service together with the bean's country and "29". The response is turned
 * into header and category rows in a new GeneralListAdapter, with each category tagged "audio" or
 * "29" through setChild. Clicks open VideoChannelsFragment, SongDetailsFragment,
 * VideoChannelItemTempFragment or FullItemsPreviewFragment in R.id.container.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.Songs.SongDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.FullItemsPreviewFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.CategoryRelatedResponse;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.SimilarVideoChannel;
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link SimilarItemChannelVideoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SimilarItemChannelVideoFragment extends BaseListFragment{


    /**
     * Must be present in the arguments array, because the request reads its country and every
     * click forwards it.
     */
    private GeneralBean generalBean;
    private VideoChannelCat videoChannelCat;
    private VideoItem videoItem;
    private FragmentActivity fragmentActivity;
    private RelatedItem relatedItem;
    private ItemDetails itemDetails;
    /**
     * The caller decides what goes in this array; onCreate picks out the bean and at most one
     * relevant object per recognised type.
     */
    private Parcelable[] parcelables;
    private Item item;
    private GeneralListAdapter generalListAdapter;
    private DetailsVideoChannels detailsVideoChannels;
    private PurchasedItem purchasedItem;
    private MainSearchItem mainSearchItem;
    /**
     * Each element is matched by the first instanceof branch that fits. If one listed type extends
     * another listed later, the earlier branch takes it.
     */
    private List<SimilarVideoChannel> similarVideoChannels;
    /**
     * Set by every recognised content object, so when several are present the last one in the
     * array wins. Example: [VideoItem, GeneralBean, ItemDetails] leaves itemDetails.id here.
     */
    private String channelId;
    /**
     * Required by the framework for re-creation; state comes only from the arguments.
     */
    public SimilarItemChannelVideoFragment(){}

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SimilarItemChannelVideoFragment.
     */
    public static SimilarItemChannelVideoFragment newInstance(Parcelable[] parcelables) {
        SimilarItemChannelVideoFragment fragment = new SimilarItemChannelVideoFragment();
        Bundle args = new Bundle();
        // The whole array is stored under "array_parcelable", which onCreate reads back.
        args.putParcelableArray("array_parcelable",parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the array is missing, channelId and generalBean stay null before the request is
            // sent.
            parcelables =   getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null){
                for (Parcelable object:parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof DetailsVideoChannels) {
                        detailsVideoChannels = (DetailsVideoChannels)object;
                        // The id comes from a type-specific field: categoryId for
                        // DetailsVideoChannels, VideoChannelCat and PurchasedItem, and
                        // postCategoryList for VideoItem, RelatedItem, Item and MainSearchItem.
                        channelId = detailsVideoChannels.categoryId;
                    } else if (object instanceof VideoItem) {
                        videoItem = (VideoItem) object;
                        channelId = videoItem.postCategoryList;
                    } else if (object instanceof VideoChannelCat) {
                        videoChannelCat = (VideoChannelCat) object;
                        channelId = videoChannelCat.categoryId;
                    } else if (object instanceof RelatedItem) {
                        relatedItem = (RelatedItem) object;
                        channelId = relatedItem.postCategoryList;
                    } else if (object instanceof Item) {

                        item = (Item) object;
                        channelId = item.postCategoryList;

                    } else if (object instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) object;
                        channelId = mainSearchItem.postCategoryList;
                    } else if (object instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem)object;
                        channelId = purchasedItem.categoryId;
                    } else if (object instanceof ItemDetails) {
                        itemDetails = (ItemDetails)object;
                        // ItemDetails contributes its own id rather than a category field.
                        channelId = itemDetails.id;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_similar_channel_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        // Nothing is cached here: every view creation sends a new request and builds a new
        // adapter.
        requestSimilarVideoChannels(channelId);

    }

    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };




    private void requestSimilarVideoChannels(String channel) {

        // Sent with the channel id, the bean's getCountry value (not getCountryId as in the
        // sibling list fragments), and "29".
        new RestWebserviceTask(fragmentActivity, WebserviceType.COMMON_RELATED_ITEMS) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                dismissLoadingDialog();
                // A null response leaves the screen unchanged; no empty state is set here.
                if (response != null) {
                    // The cast checks only the List type; elements are checked as the loop reads
                    // them.
                    List<CategoryRelatedResponse> categoryRelatedResponse = (List<CategoryRelatedResponse>) response;
                        List<Listable> items     = new ArrayList<>();
                        // nameEn must be non-null for each category, since equals is called on it.
                        for (CategoryRelatedResponse channel:categoryRelatedResponse){

                            // one artist's category is shown as audio, all others as video
                            if (channel.nameEn.equals("Sample Artist")) {
                                channel.setChild("audio");

                            } else {
                                channel.setChild("29");
                            }
                            // Non-empty categories each add a header row and then the category
                            // row; categories with 2, 0 and 5 items give four rows.
                            if (channel.items.size()>0) {
                                items.add(channel.getHeader());
                                items.add(channel);
                            }
                        }

                        // Each response replaces any previous adapter and layout manager instead
                        // of refilling them.
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, SimilarItemChannelVideoFragment.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(generalListAdapter);
                        generalListAdapter.notifyDataSetChanged();


                }
            }
        }.execute(channel,generalBean.getCountry(),"29");
    }


    /**
     * Click routing: a SimilarVideoChannel opens VideoChannelsFragment, a RelatedItem opens a song
     * or video detail depending on its key, and a Header opens FullItemsPreviewFragment only for
     * the seeMore view.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof SimilarVideoChannel) {
                Fragment fragment = VideoChannelsFragment.newInstance(new Parcelable[]{((SimilarVideoChannel)listableItem), generalBean});
                moveToChildFragment(fragment, R.id.container,true);

            } else if (listableItem instanceof RelatedItem) {
                // The null check comes first, so an item without a key goes to the video detail
                // fragment instead of throwing.
                if (((RelatedItem)listableItem).key != null && ((RelatedItem)listableItem).key.equals("sampleartist")) {
                    Fragment fragment = SongDetailsFragment.newInstance(new Parcelable[]{((RelatedItem) listableItem), generalBean});
                    moveToChildFragment(fragment, R.id.container,true);
                } else {
                    Fragment fragment = VideoChannelItemTempFragment.newInstance(new Parcelable[]{((RelatedItem) listableItem), generalBean});
                    moveToChildFragment(fragment, R.id.container,true);
                }

            } else if (listableItem instanceof Header && view.getId() == R.id.seeMore) {
                // Previews the clicked header's own chid with "29", regardless of the channelId
                // this fragment requested.
                String categoryId = ((Header) listableItem).chid;
                Fragment fragment = FullItemsPreviewFragment.newInstance(generalBean, "29", categoryId );
                moveToChildFragment(fragment, R.id.container,true);
            }
        }
    };
}
