/*
 * Shows related items grouped under headers for the item named in the arguments. onCreate scans
 * the argument array and takes itemId and channelId from whichever supported item type comes last.
 * onViewCreated then sends ISLAMIC_CATEGORY_RELATED when an ItemDetails marked isIslamic is
 * present, and MUSIC_CATEGORY_RELATED otherwise. Both callbacks build the same header-then-group
 * row list, install a new GeneralListAdapter on the recycler view, and wire taps so that a
 * RelatedItem opens MusicChannelItemFragment as a child fragment.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.CategoryRelatedMusicResponse;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimilarArtistsFragment extends BaseListFragment {

    /**
     * Replaced by a new instance on every response rather than refilled.
     */
    private GeneralListAdapter generalListAdapter;

    private FragmentActivity fragmentActivity;

    private Parcelable[] parcelables;

    private ItemDetails itemDetails;

    private GeneralBean generalBean;

    private ChannelItem channelItem;

    private PurchasedItem purchasedItem;

    private RelatedItem relatedItem;

    /**
     * Set from whichever item type is in the arguments. Both stay null if none matches, and they
     * are then sent as null in the non-Islamic request.
     */
    private String itemId, channelId;

    /**
     * For each non-empty group, its header row followed by the group itself.
     */
    private List<Listable> items;

    private ItemDetails temDetails;

    private MainSearchItem mainSearchItem;

    public static SimilarArtistsFragment newInstance(Parcelable[] parcelables) {
        SimilarArtistsFragment fragment = new SimilarArtistsFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    public SimilarArtistsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Each item branch overwrites itemId and channelId, so the last matching entry
                // decides. For example, [ChannelItem, GeneralBean, RelatedItem] ends with the
                // RelatedItem's postId and channelId.
                for (Parcelable object : parcelables) {
                    if (object instanceof ChannelItem) {
                        channelItem = (ChannelItem) object;
                        itemId = channelItem.postId;
                        channelId = channelItem.channelId;
                    } else if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof ItemDetails) {
                        this.itemDetails = (ItemDetails) object;
                        itemId = itemDetails.id;
                        channelId = itemDetails.channelId;
                    } else if (object instanceof RelatedItem) {
                        relatedItem = (RelatedItem) object;
                        itemId = relatedItem.postId;
                        channelId = relatedItem.channelId;
                    } else if (object instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) object;
                        itemId = purchasedItem.postId;
                        channelId = purchasedItem.channelId;
                    } else if (object instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) object;
                        itemId = mainSearchItem.postId;
                        channelId = mainSearchItem.channelId;
                    } else if (object instanceof ItemDetails) {
                        this.temDetails = (ItemDetails) object;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_similar_artists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        // The Islamic request reads its ids directly from itemDetails, so it is chosen only when
        // itemDetails is non-null. generalBean is needed on both paths, since its country is read
        // without a check.
        if (itemDetails != null && itemDetails.isIslamic) {
            requestRelatedIslamic();
        } else {
            requestRelatedArtist(itemId, generalBean.getCountry(), channelId);
        }
    }

    private void requestRelatedIslamic() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.ISLAMIC_CATEGORY_RELATED) {
            @Override
            public void onResponseReady(Object result, int statusCode, boolean fromCache, boolean timeOut) {
                dismissLoadingDialog();
                // A null result leaves whatever list was already shown.
                if (result != null) {
                    List<CategoryRelatedMusicResponse> categoryRelatedResponse = (List<CategoryRelatedMusicResponse>) result;
                    items = new ArrayList<Listable>();
                    for (CategoryRelatedMusicResponse channel : categoryRelatedResponse) {
                        // This request runs only for Islamic items, so every group here gets
                        // "islamic".
                        if (itemDetails.isIslamic) {
                            channel.setChild("islamic");
                        } else {
                            channel.setChild("37");
                        }
                        // Empty groups are dropped along with their header. For example, groups of
                        // 4, 0 and 2 items give 4 rows: header, group, header, group.
                        if (channel.items.size() > 0) {
                            items.add(channel.getHeader());
                            items.add(channel);
                        }
                    }
                    // The fragment itself is passed alongside the click callback that receives row
                    // taps.
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, SimilarArtistsFragment.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // setHasFixedSize tells RecyclerView that content changes do not alter its own
                    // size, so it can skip relayout of the view itself.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(generalListAdapter);
                    generalListAdapter.notifyDataSetChanged();
                }
            }
        }.execute(itemDetails.id, generalBean.getCountry(), itemDetails.channelId);
    }

    /**
     * Builds the same rows as the Islamic path, but takes its ids from the parameters. It
     * null-checks itemDetails because another argument type may have supplied those ids.
     */
    private void requestRelatedArtist(String itemId, String country, String channelId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.MUSIC_CATEGORY_RELATED) {
            @Override
            public void onResponseReady(Object result, int statusCode, boolean fromCache, boolean timeOut) {
                dismissLoadingDialog();
                if (result != null) {
                    List<CategoryRelatedMusicResponse> categoryRelatedResponse = (List<CategoryRelatedMusicResponse>) result;
                    items = new ArrayList<Listable>();
                    for (CategoryRelatedMusicResponse channel : categoryRelatedResponse) {
                        // This path runs only when itemDetails is null or not Islamic, so this
                        // check is always false here and every group gets "37".
                        if (itemDetails != null && itemDetails.isIslamic) {
                            channel.setChild("islamic");
                        } else {
                            channel.setChild("37");
                        }
                        if (channel.items.size() > 0) {
                            items.add(channel.getHeader());
                            items.add(channel);
                        }
                    }
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, SimilarArtistsFragment.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(generalListAdapter);
                    generalListAdapter.notifyDataSetChanged();
                }
            }
        }.execute(itemId, country, channelId);
    }

    /**
     * Only RelatedItem taps navigate, and header rows and other types are ignored. The new
     * fragment receives the GeneralBean and the tapped item, and it is placed in R.id.container
     * through the base class's moveToChildFragment.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View v, Listable listableItem, int position) {
            if (listableItem instanceof RelatedItem) {
                RelatedItem relatedItem = (RelatedItem) listableItem;
                Parcelable[] parcelables = new Parcelable[]{generalBean, relatedItem};
                Fragment fragment = MusicChannelItemFragment.newInstance(parcelables);
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    };


}
