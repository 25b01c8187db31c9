/*
 * Displays one category's second-level music channels as header and channel rows, loaded from the
 * SECOND_LEVEL_MUSIC service. The list loads on first view creation and on each swipe-to-refresh.
 * The adapter field outlives the view, so a recreated view reuses it instead of requesting again.
 * Item clicks open MusicChannelItemFragment, and the see-more control of a header opens
 * FullItemsPreviewFragment, both inside R.id.container. The fragment depends on the arguments set
 * by newInstance, which onCreate copies into fields.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.common.FullItemsPreviewFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.SecondLevelVidResponse;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link SecondLevelMusicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SecondLevelMusicFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Source of the user and country ids sent with the request, and passed on to child fragments,
     * so it must be set before requestVideoChannel runs.
     */
    private GeneralBean generalBean;
    public static final String CATEGORY_ID = "cat_id";
    private FragmentActivity fragmentActivity;
    /**
     * Stays null until a response with at least one channel arrives; a non-null value tells
     * onViewCreated to reattach rather than fetch.
     */
    private GeneralListAdapter generalListAdapter;
    /**
     * child is stamped onto every channel of a response through setChild; categoryId is the first
     * argument of the request.
     */
    private String categoryId,child;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The framework needs this empty constructor to rebuild the fragment; its state is restored
     * only from the arguments bundle.
     */
    public SecondLevelMusicFragment(){}

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SecondLevelMusicFragment.
     */
    public static SecondLevelMusicFragment newInstance(GeneralBean generalBean,String child,String categoryID) {
        // Keys must match onCreate: "parcelable" for the bean, "chid" for child, and CATEGORY_ID
        // for the category.
        SecondLevelMusicFragment fragment = new SecondLevelMusicFragment();
        Bundle args = new Bundle();
        args.putParcelable("parcelable", generalBean);
        args.putString("chid",child);
        args.putString(CATEGORY_ID,categoryID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave every field null, so construction must go through newInstance.
        if (getArguments() != null) {
            generalBean = getArguments().getParcelable("parcelable");
            child = getArguments().getString("chid");
            categoryId = getArguments().getString(CATEGORY_ID);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_channels_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Called first; root and recyclerView are inherited from BaseListFragment.
        super.onViewCreated(view, savedInstanceState);

        fragmentActivity = getActivity();
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        // Makes a swipe call onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);

        // First display fetches; a view rebuilt after a child fragment is popped gets the kept
        // adapter back without a request.
        if (generalListAdapter == null) {
            requestVideoChannel();
        } else {
            recyclerView.setAdapter(generalListAdapter);
        }
    }



    @Override
    public void onRefresh() {
        // Repeats the same request; with an adapter already present, the handler refills it in
        // place.
        requestVideoChannel();
    }

    private void requestVideoChannel() {

        showLoadingDialog();
        // Arguments are the category id, the user id, and the app type's countryId when
        // oneOperator is true, otherwise the bean's country id.
        new RestWebserviceTask(fragmentActivity, WebserviceType.SECOND_LEVEL_MUSIC) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                // Both spinners stop before the response is examined, so every outcome ends with
                // none showing.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);

                // A null response only changes the state to NO_DATA and leaves previously loaded
                // rows in the adapter.
                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {

                    // Only the List type is checked by this cast; element types are checked as the
                    // loop reads them.
                    List<SecondLevelVidResponse> videoChannels = (List<SecondLevelVidResponse>) response;
                    if (videoChannels.size()<1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        // Set before filtering, so if every channel has zero items the list is
                        // empty but the state is DONE.
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        List<Listable> items     = new ArrayList<>();
                        for(SecondLevelVidResponse channel:videoChannels) {
                            channel.setChild(child);
                            // Each channel with items adds two rows, its header then itself; two
                            // channels with 3 and 0 items produce two rows. items must be
                            // non-null.
                            if (channel.items.size()>0) {
                                items.add(channel.getHeader());
                                items.add(channel);
                            }
                        }

                        // Adapter and layout manager are created once; later responses only
                        // replace the adapter's contents.
                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, SecondLevelMusicFragment.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(generalListAdapter);
                            generalListAdapter.notifyDataSetChanged();
                        } else {
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }.execute(categoryId, generalBean.getUserid(),
                AppUtils.getAppType().oneOperator ? AppUtils.getAppType().countryId : generalBean.getCountryId());
    }




    /**
     * Only two click kinds are handled: an Item opens MusicChannelItemFragment, and a Header opens
     * FullItemsPreviewFragment when the seeMore view was clicked. Other rows do nothing.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof Item) {
                // The array holds the bean first and the item second.
                Fragment fragment = MusicChannelItemFragment.newInstance(new Parcelable[]{generalBean, ((Item) listableItem)});
                moveToChildFragment(fragment, R.id.container,true);

            } else if (listableItem instanceof Header && view.getId() == R.id.seeMore) {
                // The shadowing local takes the header's chid, so "See more" previews that
                // channel, not this fragment's category.
                String categoryId = ((Header) listableItem).chid;
                Fragment fragment = FullItemsPreviewFragment.newInstance(generalBean, "37", categoryId );
                moveToChildFragment(fragment, R.id.container,true);
            }
        }
    };
}
