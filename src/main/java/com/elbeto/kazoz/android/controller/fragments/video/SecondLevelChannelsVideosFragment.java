/*
 * Displays one category's second-level video channels as a list of header and channel rows, loaded
 * from the SECOND_LEVEL_VID_CHANNEL service. The list loads when the view is first created and
 * again on each swipe-to-refresh. The response is flattened so that each channel with items gives
 * a header row followed by the channel row. The adapter is kept in a field across view
 * re-creation, so returning to this fragment reattaches the existing rows instead of fetching
 * again. Clicks on rows open child fragments in R.id.container. Arguments must come from
 * newInstance, because onCreate reads them and the request depends on them.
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
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.SecondLevelVidResponse;
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link SecondLevelChannelsVideosFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SecondLevelChannelsVideosFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Supplies the user id and country id for the request and is forwarded to every child fragment
     * opened from a click, so it must be non-null before requestVideoChannel runs.
     */
    private GeneralBean generalBean;
    /**
     * Only the category id uses this constant; the bean and child values are stored under the
     * literal keys "parcelable" and "chid", which onCreate must match exactly.
     */
    public static final String CATEGORY_ID = "cat_id";
    private FragmentActivity fragmentActivity;
    /**
     * Null until the first non-empty response arrives; onViewCreated uses that to choose between
     * fetching and simply reattaching.
     */
    private GeneralListAdapter generalListAdapter;
    /**
     * child is copied onto every channel of a response through setChild, and categoryId is the
     * first argument of the request.
     */
    private String categoryId,child;
    private SwipeRefreshLayout refreshLayout;
    public SecondLevelChannelsVideosFragment(){}

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SecondLevelChannelsVideosFragment.
     */
    public static SecondLevelChannelsVideosFragment newInstance(GeneralBean generalBean,String child,String categoryID) {
        // All three values go into the arguments bundle so they survive re-creation by the
        // framework; onCreate reads them back under the same keys.
        SecondLevelChannelsVideosFragment fragment = new SecondLevelChannelsVideosFragment();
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
        // Without arguments all three fields stay null, so the fragment is only usable when built
        // through newInstance.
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
        // Runs first; root and recyclerView, used below and in the response handler, come from
        // BaseListFragment.
        super.onViewCreated(view, savedInstanceState);

        fragmentActivity = getActivity();
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        // Registering this fragment makes a pull-down gesture call onRefresh.
        refreshLayout.setOnRefreshListener(this);

        // Example: on first display the adapter is null, so a request is sent; coming back from a
        // child fragment recreates the view while the adapter survives, so the old rows are
        // reattached with no network call.
        if (generalListAdapter == null) {
            requestVideoChannel();
        } else {
            recyclerView.setAdapter(generalListAdapter);
        }
    }



    @Override
    public void onRefresh() {
        // By the time a refresh happens the adapter usually exists, so the response replaces its
        // contents instead of building a new one.
        requestVideoChannel();
    }

    private void requestVideoChannel() {

        showLoadingDialog();
        // The request gets the category id, the user id, and a country id that comes from the
        // app-wide app type when oneOperator is true, otherwise from the bean.
        new RestWebserviceTask(fragmentActivity, WebserviceType.SECOND_LEVEL_VID_CHANNEL) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                // Both progress indicators are cleared before any branch, so null, empty and full
                // responses all end with no spinner showing.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);

                // A null response leaves the adapter untouched, so rows from an earlier load stay
                // on screen under the NO_DATA state.
                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    // The cast checks only that the response is a List; each element's type is
                    // checked when the loop reads it.
                    List<SecondLevelVidResponse> videoChannels = (List<SecondLevelVidResponse>) response;
                    if (videoChannels.size()<1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        // DONE is set before empty channels are filtered out, so a response whose
                        // channels all have zero items shows an empty list rather than NO_DATA.
                        List<Listable> items     = new ArrayList<>();
                        for(SecondLevelVidResponse channel:videoChannels) {
                            channel.setChild(child);
                            // Example: channels holding 4, 0 and 2 items give four rows: header 1,
                            // channel 1, header 3, channel 3. channel.items must be non-null.
                            if (channel.items.size()>0) {
                                items.add(channel.getHeader());
                                items.add(channel);
                            }
                        }

                        // The first full response creates the adapter and sets up the RecyclerView
                        // once; later responses reuse both.
                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, SecondLevelChannelsVideosFragment.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(generalListAdapter);
                            generalListAdapter.notifyDataSetChanged();
                        } else {
                            // Clearing and then adding swaps the rows in place, so the
                            // RecyclerView keeps the same adapter instance.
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
     * Routes clicks by row type: a VideoChannelCat opens VideoChannelsFragment, an Item opens
     * VideoChannelItemTempFragment, and a Header opens FullItemsPreviewFragment only when the
     * clicked view is seeMore. Any other click is ignored.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof VideoChannelCat) {

                Fragment fragment = VideoChannelsFragment.newInstance(new Parcelable[]{((VideoChannelCat)listableItem), generalBean});
                moveToChildFragment(fragment, R.id.container,true);

            } else if (listableItem instanceof Item) {
                Fragment fragment = VideoChannelItemTempFragment.newInstance(new Parcelable[]{((Item) listableItem), generalBean});
                moveToChildFragment(fragment, R.id.container,true);

            } else if (listableItem instanceof Header && view.getId() == R.id.seeMore) {
                // This local shadows the field; the preview uses the header's chid, not the
                // category this fragment was opened with.
                String categoryId = ((Header) listableItem).chid;
                Fragment fragment = FullItemsPreviewFragment.newInstance(generalBean, "29", categoryId );
                moveToChildFragment(fragment, R.id.container,true);
            }
        }
    };
}
