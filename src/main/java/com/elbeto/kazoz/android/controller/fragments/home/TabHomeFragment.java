/*
 * Builds the home tab: banners followed by recommended, exclusive, trend, video-channel, radio and
 * channel sections fetched from the server. onViewCreated either reattaches an existing adapter,
 * draws a MainPage passed in the arguments, or requests recommendations (only when a user id is
 * stored) and then the main channels through requestHome, whose response draw() turns into rows.
 * Pull-to-refresh repeats that chain and also reloads the user's point balance, posting a
 * PointEvent on the default EventBus. Taps go through onItemClickCallback, which either pushes a
 * child fragment or switches the page of the TabFragment found in R.id.container. When the view is
 * destroyed, the banner row's listener receives action 1.
 */
package com.elbeto.kazoz.android.controller.fragments.home;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelsTabDetails;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.video.VideoChannelsFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsPagerFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.Banner;
import com.elbeto.kazoz.android.model.beans.server.Banners;
import com.elbeto.kazoz.android.model.beans.server.Channel;
import com.elbeto.kazoz.android.model.beans.server.ChannelVideo;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.HeaderChannelVideo;
import com.elbeto.kazoz.android.model.beans.server.HeaderTrend;
import com.elbeto.kazoz.android.model.beans.server.HomeVideoChannel;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.MainExclusiveHome;
import com.elbeto.kazoz.android.model.beans.server.MainHomeRecommendedResponse;
import com.elbeto.kazoz.android.model.beans.server.MainPage;
import com.elbeto.kazoz.android.model.beans.server.SeparatorView;
import com.elbeto.kazoz.android.model.beans.server.Trend;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabHomeFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Parcelable[] parcelables;
    private GeneralListAdapter generalListAdapter;
    private GeneralBean generalBean;

    /**
     * Either passed in through the arguments or set from the latest main-channels response; when
     * it is non-null at view creation, no request is made and it is drawn directly.
     */
    private MainPage mainPage;
    /**
     * A failed recommendation request does not clear this field, so after a refresh draw() still
     * shows the recommendations from the previous successful response.
     */
    private MainHomeRecommendedResponse mainHomeRecommendedResponse;

    private ChannelVideo channelVideo;
    private Banners banners;
    private List<Banner> bannersList;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Item rows are routed by channel type only when channelId is set; items without one only log.
     * Header, HomeVideoChannel and HeaderChannelVideo rows each have their own branch, and
     * HeaderTrend taps do nothing.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof Item) {
                final Item item = (Item) listableItem;
                if (item.channelId != null) {
                    switch (item.getChannelType()) {
                        case MUSIC: {
                            Parcelable[] parcelables = new Parcelable[]{item, generalBean};
                            Fragment fragment = MusicChannelItemFragment.newInstance(parcelables);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;
                        }
                        case VIDEOS:
                            // Unlike the other cases, the video pager replaces R.id.tempContainer
                            // through the activity's fragment manager and is added to the back
                            // stack, so back returns to this tab.
                            Fragment videoPagerFragment = VideoDetailsPagerFragment.newInstance(VideoDetailsPagerFragment.class, new Parcelable[]{item, generalBean});
                            FragmentManager fragmentManager = TabHomeFragment.this.getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.tempContainer, videoPagerFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;
                        case CHANNEL: {
                            Parcelable[] parcelables = new Parcelable[]{item, generalBean};
                            Fragment fragment = ItemChannelsTabDetails.newInstance(parcelables);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;
                        }
                        case RADIO: {
                            // Radio items open no new fragment; the TabFragment in the activity's
                            // container selects the page matching the item's channelId.
                            TabFragment tabFragment = (TabFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);

                            tabFragment.setSelectedIndexPage(item.channelId, true);
                            break;
                        }

                        default: {
                            Parcelable[] parcelables = new Parcelable[]{item, generalBean};
                            Fragment fragment = ItemHomeDetailsFragment.newInstance(parcelables);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;
                        }
                    }
                } else {
                    Log.d(TAG, " Channel Video");
                }
            } else if (listableItem instanceof Header) {
                // For header rows only the seeMore view acts, and the header's channel type picks
                // which tab page to select.
                switch (view.getId()) {
                    case R.id.seeMore:
                        TabFragment tabFragment = (TabFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                        ChannelType channelType = ((Header) listableItem).getChannelType();
                        switch (channelType) {
                            case VIDEOS:
                                // Videos records "videos" as the current see-more before selecting
                                // the page; the HeaderChannelVideo branch below records "" for the
                                // same page.
                                tabFragment.setCurrentSeeMoreClicked("videos");
                                tabFragment.setSelectedIndexPage(channelType.chid, true);

                                break;
                            case APPS:
                                // Apps resets a flag on the shared general bean before switching
                                // to the page.
                                generalBean.setByZainClicked(false);
                                tabFragment.setSelectedIndexPage(channelType.chid);

                                break;
                            case UNKNOWN:
                                break;
                            default:
                                // A header whose chid is "100" selects page "29" instead of its
                                // channel type's chid; every other type selects its own chid.
                                if (((Header) listableItem).chid.equals("100")) {
                                    tabFragment.setSelectedIndexPage("29");
                                } else
                                    tabFragment.setSelectedIndexPage(channelType.chid);
                                break;
                        }
                        break;
                }
            } else if (listableItem instanceof HomeVideoChannel) {
                // Video-channel rows open VideoChannelsFragment with the channel and the general
                // bean as child fragments in R.id.container.
                HomeVideoChannel item = (HomeVideoChannel) listableItem;
                Parcelable[] parcelables = new Parcelable[]{item, generalBean};
                Fragment fragment = VideoChannelsFragment.newInstance(parcelables);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof HeaderChannelVideo) {
                TabFragment tabFragment = (TabFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                tabFragment.setCurrentSeeMoreClicked("");
                tabFragment.setSelectedIndexPage(ChannelType.VIDEOS.chid, true);
            } else if (listableItem instanceof HeaderTrend) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Entries are matched by class, so if two entries share a class the later one
                // wins; generalBean must be present because every request reads the country or
                // user id from it.
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof MainPage) {
                        mainPage = (MainPage) object;
                    } else if (object instanceof MainHomeRecommendedResponse) {
                        mainHomeRecommendedResponse = (MainHomeRecommendedResponse) object;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(this);
        // The fragment's fields outlive its view, so when the view is recreated the existing
        // adapter is reattached without any new request.
        if (generalListAdapter == null) {
            if (mainPage == null) {
                // Recommendations depend on the user and are requested only when a user id is
                // stored. Both outcomes then call requestHome, so the main page is always
                // requested afterwards.
                if (PreferencesManager.getUserId(getActivity()) != null) {
                    showLoadingDialog();
                    new RestWebserviceTask(getActivity(), WebserviceType.HOME_RECOMMENDED) {
                        @Override
                        public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                            if (response == null) {
                                dismissLoadingDialog();
                                requestHome(generalBean.getCountry());
                            } else {
                                dismissLoadingDialog();
                                // Stored before requestHome so that draw() puts the
                                // recommendations section in. A null response still requests the
                                // home page, without recommendations.
                                mainHomeRecommendedResponse = (MainHomeRecommendedResponse) response;
                                requestHome(generalBean.getCountry());
                            }
                        }
                    }.execute(generalBean.getUserid(), generalBean.getCountry());
                } else {
                    requestHome(generalBean.getCountry());
                }
            } else {
                draw(mainPage);
            }
        } else {
            recyclerView.setAdapter(generalListAdapter);
        }
    }

    @Override
    public void onRefresh() {
        // The balance request runs alongside the home requests; only requestHome's response stops
        // the swipe spinner.
        updateUserPoint();

        // Unlike onViewCreated, no loading dialog is shown here, because the swipe spinner is
        // already visible.
        if (PreferencesManager.getUserId(getContext()) != null) {
            new RestWebserviceTask(getActivity(), WebserviceType.HOME_RECOMMENDED) {
                @Override
                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    if (response == null) {
                        dismissLoadingDialog();
                        requestHome(generalBean.getCountry());
                    } else {
                        dismissLoadingDialog();
                        mainHomeRecommendedResponse = (MainHomeRecommendedResponse) response;
                        requestHome(generalBean.getCountry());
                    }
                }
            }.execute(generalBean.getUserid(), generalBean.getCountry());
        } else {
            requestHome(generalBean.getCountry());
        }
    }

    /**
     * Sections are added in a fixed order: banners, recommendations, exclusive, trends, video
     * channels, radio and channels. Apart from the banners, each section adds a header row and a
     * content row, and only when it has items.
     */
    private void draw(MainPage mainPage) {
        SeparatorView separatorView = new SeparatorView();
        List<Listable> items = new ArrayList<>();

        channelVideo = mainPage.videoChannels;

        int pagesCount = Math.min(5, mainPage.banners.size());
        // Returns a new list with the banners in order, so the Banners row does not share the
        // response's list.
        bannersList = getBannerGroups(mainPage.banners, pagesCount);
        banners = new Banners(bannersList);

        // The banner row is always first, which doPagerAction relies on when it inspects position
        // 0.
        items.add(banners);

        if (mainHomeRecommendedResponse != null && mainHomeRecommendedResponse.items.size() > 0) {

            items.add(mainHomeRecommendedResponse.getHeader());
            items.add(mainHomeRecommendedResponse);
        }

        MainExclusiveHome mainExclusiveHomes = mainPage.exclusive;
        if (mainExclusiveHomes != null && mainExclusiveHomes.items != null && mainExclusiveHomes.items.size() > 0) {
            items.add(mainExclusiveHomes.getHeader());
            items.add(mainExclusiveHomes);
        }


        // Trends stop at the first empty one, so later trends are skipped even if they have items.
        // For example, trends of sizes 3, 0 and 4 add only the first one.
        for (Trend trend :
                mainPage.trend) {
            if (trend.items.size() > 0) {
                items.add(trend.getHeaderTrend());
                items.add(trend);

            } else {
                break;
            }
        }

        if (channelVideo != null && channelVideo.items != null && channelVideo.items.size() > 0) {
            HeaderChannelVideo headerChannelVideo = channelVideo.getHeaderChannelVideo();
            items.add(headerChannelVideo);
            items.add(channelVideo);
        }

        if (mainPage.radio != null && mainPage.radio.items != null && mainPage.radio.items.size() > 0) {
            items.add(mainPage.radio.getHeader());
            items.add(mainPage.radio);
        }

        // Channels differ from trends: an empty channel is skipped but the loop continues to the
        // next one.
        for (Channel channel :
                mainPage.channels) {
            if (channel.items.size() > 0) {
                items.add(channel.getHeader());
                items.add(channel);
            }
        }

        // The first draw creates the adapter and the layout manager. Later draws, after a refresh,
        // clear and refill the same adapter instead of creating a new one.
        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(getActivity(), items, onItemClickCallback, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(generalListAdapter);
        } else {
            generalListAdapter.clear();
            generalListAdapter.addAll(items);
            generalListAdapter.notifyDataSetChanged();
        }

    }

    private void requestHome(String country) {
        new RestWebserviceTask(getActivity(), WebserviceType.MAIN_CHANNELS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                // The swipe spinner is stopped for both outcomes. A null response only sets the
                // NO_DATA state and leaves the rows drawn before it in place.
                refreshLayout.setRefreshing(false);
                dismissLoadingDialog();
                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    setLoadingUtilsState(LoadingUtils.State.DONE);
                    dismissLoadingDialog();
                    mainPage = (MainPage) response;
                    draw(mainPage);
                }
            }
        }.execute(country);
    }

    /**
     * Copies every banner of the input into a new list in the same order.
     */
    private List<Banner> getBannerGroups(List<Banner> banners, int count) {
        List<Banner> groups = new ArrayList<>();
        groups.addAll(banners);
        return groups;
    }

    @Override
    public void onDestroyView() {
        // Sends action 1 to the banner row's listener as the view goes away; what the value does
        // is up to that listener.
        doPagerAction(1);
        super.onDestroyView();
    }

    private void doPagerAction(int action) {
        // Acts only when the adapter exists, has at least one row and that first row is a Banners
        // with a listener set; otherwise the action is dropped.
        if (generalListAdapter != null && generalListAdapter.getItemCount() > 0) {
            if (generalListAdapter.getItem(0) instanceof Banners) {
                Banners banners = (Banners) generalListAdapter.getItem(0);
                if (banners.actionListener != null)
                    banners.actionListener.onAction(action);
            }
        }
    }

    private void updateUserPoint() {
        // A response that is null or not a Balance only dismisses the dialog. A Balance is stored
        // in preferences as a string, and a PointEvent is then posted so that subscribers can read
        // the new value.
        new RestWebserviceTask(getActivity(), WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    if (response instanceof Balance) {
                        Balance balance = (Balance) response;
                        PreferencesManager.setUserPoint(getActivity(), balance.userBalance + "");
                        PointEvent pointEvent = new PointEvent();
                        EventBus.getDefault().post(pointEvent);

                    }
                }
            }
        }.execute(generalBean.getUserid());
    }
}
