/*
 * Shows the signed-in user's video channels in a three-column grid and opens a channel's videos
 * when one is tapped. onCreate reads a GeneralBean from the arguments. onViewCreated sets up
 * swipe-to-refresh and, only when PreferencesManager reports a user id, asks the server for the
 * GET_VIDEO_MY_CHANNELS list keyed by the bean's user id. The first load and each pull-to-refresh
 * both build a new adapter from the response. That adapter goes into a right-to-left grid when the
 * stored language is "ar". A tap leads to the channel screen for a signed-in user and to a login
 * prompt otherwise.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

public class MyChannelsVideosFragment extends BaseListFragment {
    public static String TAG = MyChannelsVideosFragment.class.getSimpleName();
    /**
     * Set only in onCreate from the arguments. It supplies the user id for both requests and is
     * forwarded with the tapped channel to the next screen.
     */
    private GeneralBean generalBean;
    private GeneralListAdapter generalListAdapter;
    private FragmentActivity fragmentActivity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the most recent server list; each response replaces it rather than appending to it.
     */
    private List<VideoChannelCat> videoChannels;


    /**
     * Handle refresh events - reload the user's channels.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloads through the refresh variant, which stops the swipe spinner when the response
            // arrives.
            refreshItems();
        }
    };


    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            // Tapped items that are not VideoChannelCat are ignored.
            if (listableItem instanceof VideoChannelCat) {
                Log.d(TAG, "Click VideoChannelCat");
                // The user id is checked at tap time, not when the list loaded, so a user who
                // signed out after loading gets the login prompt.
                if (PreferencesManager.getUserId(fragmentActivity) != null) {
                    VideoChannelCat item = (VideoChannelCat) listableItem;
                    // The channel and the bean travel together so the next fragment has both the
                    // channel and the user context.
                    Parcelable[] parcelables = {item, generalBean};
                    Fragment fragment = VideoChannelsFragment.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                } else {
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The login prompt replaces whatever is in tempContainer, not the main
                    // container, so this list stays in place beneath it.
                    fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
                    // Adding to the back stack lets the back button dismiss the prompt and return
                    // here.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

            }

        }
    };


    /**
     * The key "parcelable" must match the one onCreate reads back.
     */
    public static MyChannelsVideosFragment newInstance(GeneralBean generalBean) {
        MyChannelsVideosFragment fragment = new MyChannelsVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcelable", generalBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            generalBean = getArguments().getParcelable("parcelable");

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_channels_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // Cached here because the click callback, the preference checks and both response handlers
        // use this reference.
        this.fragmentActivity = getActivity();
        // Installs the refresh listener before any load starts, so a pull during the first request
        // already has refreshLayout wired.
        setUpView();
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            requestVideoMyChannel(generalBean);
        } else {
            // Without a user id no request is sent, and the empty state is shown straight away.
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        }

    }

    /**
     * Looks up the swipe layout in root, gives its spinner the primary red colour and routes pulls
     * to onRefresh.
     */
    private void setUpView() {
        //refresh
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);


    }

    private void refreshItems() {
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            requestVideoChannelRefresh(generalBean);
        } else {
            // No request is sent on this path, so the spinner must be stopped here or it would
            // keep spinning.
            refreshLayout.setRefreshing(false);
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        }
    }


    /**
     * Unlike the first load, this variant stops the swipe spinner instead of dismissing the
     * loading dialog. It also empties the stored list when the server returns no channels.
     */
    private void requestVideoChannelRefresh(GeneralBean generalBean) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_VIDEO_MY_CHANNELS) {
            @Override
            public void onResponseReady(Object item, int statusCode, boolean fromCache, boolean sameWebServiceTypeAsLastRequest) {
                if (item == null) {
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    refreshLayout.setRefreshing(false);
                    // The response is assumed to be a List<VideoChannelCat>; a different type
                    // would fail at this cast or in the loop below.
                    videoChannels = (List<VideoChannelCat>) item;

                    if (videoChannels.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                        videoChannels.clear();
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        List<Listable> items = new ArrayList<Listable>();
                        // Copies each channel into a List<Listable> because the adapter takes
                        // Listable items.
                        for (VideoChannelCat article : videoChannels) {
                            items.add(article);
                        }
                        // The language match ignores case, so a stored "AR" also selects the
                        // right-to-left grid.
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            // Three columns; the RTL manager is used for Arabic so items fill from
                            // the right.
                            GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                            MyChannelsVideosFragment.this.recyclerView.setLayoutManager(gridLayoutManager);
                            MyChannelsVideosFragment.this.recyclerView.setAdapter(generalListAdapter);
                        } else {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                            MyChannelsVideosFragment.this.recyclerView.setLayoutManager(gridLayoutManager);
                            MyChannelsVideosFragment.this.recyclerView.setAdapter(generalListAdapter);
                        }

                    }

                }

            }
        };
        // The user id comes from the bean passed in, not from PreferencesManager, even though the
        // check above used the latter.
        restWebserviceTask.execute(generalBean.getUserid());
    }

    /**
     * First-load variant, started from onViewCreated. It ends the loading dialog rather than the
     * swipe spinner.
     */
    private void requestVideoMyChannel(GeneralBean generalBean) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_VIDEO_MY_CHANNELS) {
            @Override
            public void onResponseReady(Object item, int statusCode, boolean fromCache, boolean sameWebServiceTypeAsLastRequest) {
                if (item == null) {
                    // The dialog is dismissed on both branches so it never outlives the response.
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    videoChannels = (List<VideoChannelCat>) item;

                    if (videoChannels.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        List<Listable> items = new ArrayList<Listable>();
                        for (VideoChannelCat article : videoChannels) {
                            items.add(article);
                        }
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                            MyChannelsVideosFragment.this.recyclerView.setLayoutManager(gridLayoutManager);
                            MyChannelsVideosFragment.this.recyclerView.setAdapter(generalListAdapter);
                        } else {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                            MyChannelsVideosFragment.this.recyclerView.setLayoutManager(gridLayoutManager);
                            MyChannelsVideosFragment.this.recyclerView.setAdapter(generalListAdapter);
                        }
                    }

                }

            }
        };
        restWebserviceTask.execute(generalBean.getUserid());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
