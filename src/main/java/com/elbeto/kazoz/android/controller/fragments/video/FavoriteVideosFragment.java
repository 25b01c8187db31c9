/*
 * Shows the user's favorite videos in a three-column grid with pull-to-refresh. The GeneralBean
 * comes from the fragment arguments, or later from a MyFavoriteVideosEvent posted on the EventBus.
 * Either path sends the bean's user id to the GET_FAVORITES_VIDEOS web service. Its callback fills
 * the inherited recyclerView with a new adapter, or switches the loading state to NO_DATA when
 * there is no user, no response or an empty list. The fragment listens on the bus only between
 * onViewCreated and onDestroyView. Tapping a video opens a child fragment that receives both the
 * video and the current bean.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.MyFavoriteVideosEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.FavoriteVideos;
import com.elbeto.kazoz.android.model.beans.server.Video;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoriteVideosFragment extends BaseListFragment {

    //region Fields
    public static String TAG = FavoriteVideosFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the GeneralBean and onCreate reads it back, so
     * both must use this same constant.
     */
    private static final String KEY_PARCEVLABLE = "parcelable";
    private GeneralBean generalBean;
    private FragmentActivity fragmentActivity;
    private SwipeRefreshLayout refreshLayout;
    private GeneralListAdapter generalListAdapter;
    private List<Video> videos;
    private FavoriteVideos favoriteVideos;
    //endregion

    //region Constructor
    public static FavoriteVideosFragment newInstance(GeneralBean generalBean) {
        final FavoriteVideosFragment fragment = new FavoriteVideosFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_PARCEVLABLE, generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces generalBean with the event's bean, so later refreshes and item clicks use it too.
     * Unlike onViewCreated and refreshItems, this handler checks the bean's own user id rather
     * than the one stored in PreferencesManager.
     */
    @Subscribe
    public void onMyFavoriteVideosEvent(MyFavoriteVideosEvent myFavoriteVideosEvent) {
        generalBean = myFavoriteVideosEvent.getGeneralBean();
        if (generalBean.getUserid() != null) {
            requestFavoriteVideos(generalBean);
        } else {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments created without newInstance have no arguments, and generalBean then stays null
        // until an event supplies one.
        if (getArguments() != null) {
            generalBean = getArguments().getParcelable(KEY_PARCEVLABLE);
        }
    }
    //endregion

    //region Lifecycle & Callback Methods
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain swipe_layout, which setUpView looks up.
        return inflater.inflate(R.layout.fragment_favorite_videos, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here pairs with the unregister in onDestroyView, so events posted before the
        // view exists are not delivered to this fragment.
        EventBus.getDefault().register(this);
        fragmentActivity = getActivity();
        setUpView();
        // The gate reads the user id stored in preferences, while the request itself sends
        // generalBean.getUserid().
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            requestFavoriteVideos(generalBean);
        } else {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the bus would keep delivering to a fragment whose views are gone, and
        // EventBus rejects a second register call when the view is recreated.
        EventBus.getDefault().unregister(this);

    }
    //endregion

    //region Helper Methods
    private void setUpView() {
        // Relies on the inherited root view, which is why setUpView runs only after
        // super.onViewCreated.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
    }

    //endregion

    //region OnClicks
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshItems();

        }
    };

    private void refreshItems() {
        // With no stored user, the swipe indicator is stopped at once, since no response will
        // arrive to stop it.
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            requestFavoriteVideosRefresh(generalBean);
        } else {
            refreshLayout.setRefreshing(false);
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        }
    }

    /**
     * Same flow as requestFavoriteVideos, except every response also stops the swipe-refresh
     * indicator.
     */
    private void requestFavoriteVideosRefresh(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_FAVORITES_VIDEOS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    refreshLayout.setRefreshing(false);
                    FavoriteVideosFragment.this.setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    // The indicator is cleared before the list is inspected, so it stops whether
                    // the result is empty or full.
                    refreshLayout.setRefreshing(false);
                    favoriteVideos = (FavoriteVideos) response;
                    // A list of size zero shows NO_DATA and leaves the previous adapter in place.
                    if (favoriteVideos.videos.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        // The adapter takes Listable items, so each Video is copied into a new
                        // list of that type.
                        List<Listable> items = new ArrayList<>();
                        for (Video video : favoriteVideos.videos) {
                            items.add(video);
                        }
                        // A user language of "ar" in any letter case selects RtlGridLayoutManager,
                        // so the three-column grid fills from the right. Every other language uses
                        // the standard grid. Each response builds a fresh adapter and layout
                        // manager rather than updating the existing ones.
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager layoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(generalListAdapter);
                        } else {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager layoutManager = new GridLayoutManager(fragmentActivity, 3);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                    }
                }
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * Initial load, used from onViewCreated and from the event handler. It has no refresh
     * indicator to stop.
     */
    private void requestFavoriteVideos(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_FAVORITES_VIDEOS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    FavoriteVideosFragment.this.setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    favoriteVideos = (FavoriteVideos) response;
                    if (favoriteVideos.videos.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        List<Listable> items = new ArrayList<>();
                        for (Video video : favoriteVideos.videos) {
                            items.add(video);
                        }
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager layoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(generalListAdapter);
                        } else {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager layoutManager = new GridLayoutManager(fragmentActivity, 3);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                    }
                }
            }
        }.execute(generalBean.getUserid());
    }

    //endregion

    //region OnItemClickCallback
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            // Only Video items react to a tap. The video and the current generalBean are passed in
            // that order as a Parcelable array, and the resulting fragment is placed in
            // R.id.container.
            if (listableItem instanceof Video) {
                final Video video = (Video) listableItem;
                final Parcelable[] parcelables = new Parcelable[]{video, generalBean};
                final Fragment fragment = VideoChannelItemTempFragment.newInstance(parcelables);
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    };
    //endregion
}
