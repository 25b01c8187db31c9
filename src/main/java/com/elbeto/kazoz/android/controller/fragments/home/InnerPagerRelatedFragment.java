/*
 * Shows items related to one item. onCreate sorts the parcelables passed through newInstance into
 * typed fields by their runtime class. Once the view exists, draw() sends a related-items request
 * built from the stored item details and the country held in the general bean. Each category in
 * the response that has items becomes a header row followed by its group row in a
 * GeneralListAdapter on the recycler view. Taps go through onItemClickCallback, which places
 * either a detail fragment for a related item or a full preview for a header's see-more button
 * into R.id.container via moveToChildFragment.
 */
package com.elbeto.kazoz.android.controller.fragments.home;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.common.FullItemsPreviewFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelsTabDetails;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.CategoryRelatedResponse;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InnerPagerRelatedFragment extends BaseListFragment {

    /**
     * Holds the arguments exactly as received; the typed fields below hold the entries picked out
     * of it by class, and an entry of any other class is kept only here.
     */
    private Parcelable[] parcelables;
    private GeneralListAdapter generalListAdapter;
    private GeneralBean generalBean;
    private ChannelItem channelItem;
    private RelatedItem relatedItem;
    private ItemDetails itemDetails;
    private FragmentActivity fragmentActivity;
    /**
     * This default applies only when no arguments bundle is set; onCreate otherwise replaces it
     * with the bundle's "child" string, which is null if that key is absent.
     */
    private String child = "";
    /**
     * Both related-item branches build the same two-entry array, general bean first and tapped
     * item second. They differ only in the fragment class: ItemChannelsTabDetails when channelId
     * equals "35" ignoring case, ItemChannelDetailsFragment otherwise.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG, "Click Item");
            if (listableItem instanceof RelatedItem) {
                RelatedItem item = (RelatedItem) listableItem;
                if (item.channelId.equalsIgnoreCase("35")) {
                    Parcelable[] parcelables = new Parcelable[]{generalBean, item};
                    Fragment fragment = ItemChannelsTabDetails.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                } else {
                    Parcelable[] parcelables = new Parcelable[]{generalBean, item};
                    Fragment fragment = ItemChannelDetailsFragment.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                }
            } else if (listableItem instanceof Header) {
                // For header rows only a tap on the view with id seeMore does anything; taps on
                // other views of the header fall through the switch.
                switch (view.getId()) {
                    case R.id.seeMore:
                        Header header = (Header) listableItem;
                        String categoryId = header.chid;
                        // The preview gets the header's chid as its category id, together with
                        // this fragment's child value and the shared general bean.
                        Fragment fragment = FullItemsPreviewFragment.newInstance(generalBean, child, categoryId);
                        moveToChildFragment(fragment, R.id.container, true);
                        break;

                }
            }
        }
    };

    /**
     * Stores the array and the child string in the arguments bundle, which the framework keeps
     * when it recreates the fragment; onCreate reads them back under the same two keys.
     */
    public static InnerPagerRelatedFragment newInstance(Parcelable[] parcelables, String child) {

        InnerPagerRelatedFragment fragment = new InnerPagerRelatedFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        args.putString("child", child);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            child = getArguments().getString("child");
            if (parcelables != null) {
                // Entries are matched by class in array order, so if two entries share a class the
                // later one wins. draw() dereferences both itemDetails and generalBean, so the
                // array must contain a GeneralBean and an ItemDetails.
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof ChannelItem) {
                        channelItem = (ChannelItem) object;
                    } else if (object instanceof RelatedItem) {
                        relatedItem = (RelatedItem) object;
                    } else if (object instanceof ItemDetails) {
                        itemDetails = (ItemDetails) object;
                    }
                }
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

        // Cached here so the request task and the adapter built in its callback both receive the
        // activity attached when the view was created.
        fragmentActivity = getActivity();
        draw();
    }

    private void draw() {
        // The request runs asynchronously and its result arrives in onResponseReady. The arguments
        // are passed in the order item id, country, channel id and HTML5 flag.
        new RestWebserviceTask(fragmentActivity, WebserviceType.COMMON_RELATED_ITEMS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                // The dialog is dismissed before the null check, so a null response leaves the
                // list without an adapter and shows nothing.
                dismissLoadingDialog();
                if (response != null) {

                    List<CategoryRelatedResponse> categoryRelatedResponse = (List<CategoryRelatedResponse>) response;
                    List<Listable> items = new ArrayList<>();

                    // The first pass tags every category with child and keeps only non-empty
                    // categories as header and group pairs. For example, categories with 2, 0 and
                    // 5 items give four rows.
                    for (CategoryRelatedResponse channel : categoryRelatedResponse) {
                        channel.setChild(child);
                        if (channel.items.size() > 0) {
                            items.add(channel.getHeader());
                            items.add(channel);
                        }
                    }

                    // The second pass marks every item of a category flagged isService; it runs
                    // before the adapter is built, so rows already carry the flag when they are
                    // bound.
                    for (CategoryRelatedResponse channel : categoryRelatedResponse) {
                        if (channel.isService) {
                            for (RelatedItem items1 : channel.items) {
                                items1.setService(true);
                            }

                        }
                    }


                    // A new adapter is created for each response and replaces any adapter set
                    // earlier on the recycler view.
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, InnerPagerRelatedFragment.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(generalListAdapter);
                    generalListAdapter.notifyDataSetChanged();

                }
            }
        }.execute(itemDetails.id, generalBean.getCountry(), itemDetails.channelId, itemDetails.isHtml5);
    }

}
