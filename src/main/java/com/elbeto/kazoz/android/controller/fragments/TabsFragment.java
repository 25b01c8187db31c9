/*
 * Builds the app's top-level pager of channel pages from a MainPage passed in the arguments, and
 * shows those channels either as a scrolling tab strip (SCROLL menu mode) or as a grid of Tab
 * items inside a sliding-up panel (other modes). onCreate pulls the GeneralBean, the MainPage and
 * any PushNotification out of the "array_parcelable" array and turns the page into one ordered
 * channel list; the overridden addPages and addTabs then walk that same list to fill the pager
 * adapter and the tabs. Push notifications, from the arguments or from a PassNotificationToTabs
 * event, are parsed in notificationHubService, re-posted on EventBus for the channel pages, and
 * used to select the matching tab. The static lastIndex and isReset fields let onResume restore
 * the last tab picked.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.MenuType;
import com.elbeto.kazoz.android.controller.fragments.music.FavouriteMusicStyleFragment;
import com.elbeto.kazoz.android.controller.fragments.radio.TabMainRadioFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.ChannelPager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Channel;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.MainPage;
import com.elbeto.kazoz.android.model.beans.server.NotificationSub;
import com.elbeto.kazoz.android.model.beans.server.PassNotificationToTabs;
import com.elbeto.kazoz.android.model.beans.server.PushNotification;
import com.elbeto.kazoz.android.model.beans.server.VideoNotification;
import com.elbeto.kazoz.android.view.adapters.GeneralStickyListAdapter;
import com.elbeto.kazoz.android.view.custom.Tab;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabsFragment extends BaseTabsFragment implements OnItemClickListener.OnItemClickCallback {

    /**
     * Panel tabs for non-SCROLL modes, filled by addTabs; each Tab's tag is set to its own
     * position in this list, which getTabIndexById and setSelectedIndex rely on.
     */
    private List<Listable> tabHost = new ArrayList<>();
    private GeneralStickyListAdapter slidePanelgeneralListAdapter;
    public SlidingUpPanelLayout slidingUpPanelLayout;
    protected RecyclerView slidePanelRecyclerView;
    private GeneralBean generalBean;
    /**
     * Built in onCreate as home channel ("0") first, then the main page channels, then radio when
     * it has items; it stays null when no MainPage arrives, and then addPages and addTabs do
     * nothing.
     */
    private List<Channel> channels;
    /**
     * Position of the last tab chosen; static, so a new instance of this fragment still sees it in
     * onResume.
     */
    public static int lastIndex;
    /**
     * Set by a panel click on any channel other than "106"; onResume then reselects lastIndex once
     * and clears the flag.
     */
    public static boolean isReset;
    private List<ChannelPager> channelPagerList;
    /**
     * The raw arguments array is kept because the HOME page receives it whole in addPages.
     */
    private Parcelable[] parcelables;
    private MainPage mainPage;
    /**
     * Static, so it outlives this fragment. The tab pages read it once their lists load and clear
     * it when their views go.
     */
    public static PushNotification pushNot;

    /**
     * Registration is done in onCreate and again in onViewCreated if missing, so events are only
     * handled while a view exists; without the re-register, a view rebuilt from the back stack
     * would get no events.
     */
    @Override
    public void onDestroyView() {
        // Deregister
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register for notification events
        EventBus.getDefault().register(this);

        // Getting an arrays if there is.
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
            /*
             * Getting a General Bean item, Main Page Item and a PushNotification
             * if there is one.
             * */

                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof MainPage) {
                        mainPage = (MainPage) object;

                        // Home goes first so that, unless the list is reversed for Arabic, it
                        // takes pager position 0, which isMainPage and setCurrentMainPage expect.
                        channels = new ArrayList<>();

                        // Adding the home channel first.
                        Channel homeChannel = new Channel();
                        homeChannel.channelId = "0";
                        channels.add(homeChannel);

                        // Adding the main page channels and the radio channel.
                        channels.addAll(mainPage.channels);
                        // Radio is added only when it exists and has at least one item, and each
                        // of its items is first stamped with the RADIO channel id.
                        if (mainPage.radio != null && (mainPage.radio.items != null && mainPage.radio.items.size() != 0)) {
                            for (Item item : mainPage.radio.items) {
                                item.channelId = ChannelType.RADIO.chid;
                            }
                            channels.add(mainPage.radio);
                        }
                    } else if (object instanceof PushNotification && savedInstanceState == null) {
                        pushNot = (PushNotification) object;
                    }
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setting an slide panel listener
        slideingPanelListener(view);
        // Register again when the view is recreated from the back stack
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after the panel and EventBus are set up, since handling a notification posts events
        // and selects tabs.
        notificationHubService();
    }

    /**
     * Notifications Hub Custome methods
     */
    private void notificationHubService() {

        // Nothing happens unless the notification, its target id and its type are all non-null and
        // the target splits into at least three parts; extra parts are ignored. For example
        // "12,5,9" gives channel "12", category "5", item "9".
        if (pushNot != null) {
            if (pushNot.getTargetId() != null) {
                if (pushNot.getType() != null) {

                    // target id is "channel,category,item"
                    String[] targetPlace = pushNot.getTargetId().split(",");
                    if (targetPlace.length >= 3) {
                        String targetChannel = targetPlace[0];
                        String targetCateg = targetPlace[1];
                        String targetItem = targetPlace[2];

                        ChannelType channelType = ChannelType.getType(targetChannel);

                        // Type "c" acts only for channel, gallery, games and apps channels, "v"
                        // for any channel type, "m" only for Islamic and music channels; any other
                        // type is ignored. The event is posted before the tab is selected.
                        switch (pushNot.getType()) {
                            case "c":
                                if (channelType == ChannelType.CHANNEL || channelType == ChannelType.GALLERY
                                        || channelType == ChannelType.GAMES || channelType == ChannelType.APPS) {
                                    EventBus.getDefault().post(new NotificationSub(targetCateg, targetItem, targetChannel));
                                    setSelectedIndexPage(targetChannel);
                                }
                                break;
                            case "v":
                                EventBus.getDefault().post(new VideoNotification(targetCateg, targetItem, targetChannel));
                                setSelectedIndexPage(targetChannel);
                                break;
                            case "m":
                                if (channelType == ChannelType.ISLAMIC || channelType == ChannelType.MUSIC) {
                                    EventBus.getDefault().post(new NotificationSub(targetCateg, targetItem, targetChannel));
                                    setSelectedIndexPage(targetChannel);
                                }

                                break;
                        }
                    }

                }
            }
        }
    }

    @Subscribe
    public void getNotification(PassNotificationToTabs pushNotification) {
        // Overwrites the static pushNot so the tab pages read this newest notification, then
        // handles it the same way as one from the arguments.
        pushNot = pushNotification.getPushNotification();
        notificationHubService();
    }


    @Override
    protected void addPages() {
        if (channels != null) {
            if (mainPagerAdapter != null) {

                // One entry per channel in list order, NONE channels included, handed to the base
                // class with setHasPager.
                List<Boolean> hasPager = new ArrayList<Boolean>();

                // For Arabic in SCROLL mode the shared channels list is reversed in place, so home
                // ends up last and pages run right to left; addTabs reads the same list, so its
                // tab order follows.
                if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar") && AppUtils.getAppType().menuType == MenuType.SCROLL) {
                    Collections.reverse(channels);
                }

                for (Channel channel : channels) {
                    ChannelType channelType = channel.getChannelType();

                    // list has Sub pages to know if this page has pagerTab or not.
                    hasPager.add(channelType.hasTabs);
                    // adding fragments to pager adapter
                    switch (channelType) {
                        // HOME receives the full arguments array, RADIO a TabMainRadioFragment
                        // built from the channel's radio list, NONE no page, and every other type
                        // its channelClass with its chid and the GeneralBean.
                        case HOME:
                            mainPagerAdapter.addTabFragment(channelType.channelClass, parcelables);
                            break;
                        case RADIO:
                            mainPagerAdapter.addFragment(TabMainRadioFragment.newInstance(generalBean, channelType.chid, (ArrayList) channel.getRadioChannels()));
                            break;
                        case NONE:
                            break;


                        default:
                            mainPagerAdapter.addTabFragment(channelType.channelClass, channelType.chid, generalBean);
                            break;
                    }
                }

                setHasPager(hasPager);


            }
        }
    }

    @Override
    protected void addTabs() {
        if (channels != null) {
            // SCROLL mode fills the strip adapter, clearing it first so a repeated call does not
            // duplicate tabs; every tab except HOME and NONE is followed by a separator image.
            if (AppUtils.getAppType().menuType == MenuType.SCROLL) {

                if (tabhostAdapter != null) {
                    tabhostAdapter.clear();
                    for (Channel channel : channels) {
                        ChannelType channelType = channel.getChannelType();
                        switch (channelType) {
                            case HOME:
                                tabhostAdapter.addTab(channelType.iconSelector, channelType.name, true, false, channelType.chid);
                                break;
                            case NONE:
                                break;
                            case MUSIC:
                                tabhostAdapter.addTab(channelType.iconSelector, channelType.name, false, true, generalBean, channelType.chid);
                                tabhostAdapter.addImageView(R.drawable.tab_sep);
                                break;

                            case APP_PLAY:
                                tabhostAdapter.addTab(channelType.iconSelector, channelType.name, false, true, channelType.chid);
                                tabhostAdapter.addImageView(R.drawable.tab_sep);
                                break;
                            default:
                                tabhostAdapter.addTab(channelType.iconSelector, channelType.name, false, false, channelType.chid);
                                tabhostAdapter.addImageView(R.drawable.tab_sep);
                                break;
                        }
                    }
                }

            } else {


                // Other modes build Tab objects for the sliding panel instead; MUSIC and APP_PLAY
                // differ from the default only in the second constructor argument.
                for (Channel channel : channels) {
                    Tab tab = null;
                    ChannelType channelType = channel.getChannelType();
                    switch (channelType) {
                        case HOME:
                            tab = new Tab(getContext(), false, channelType.chid, channelType.iconSelector, channelType.name, true);
                            break;
                        case NONE:
                            break;
                        case MUSIC:
                            tab = new Tab(getContext(), true, channelType.chid, channelType.iconSelector, channelType.name, false);
                            break;

                        case APP_PLAY:
                            tab = new Tab(getContext(), true, channelType.chid, channelType.iconSelector, channelType.name, false);
                            break;

                        default:
                            tab = new Tab(getContext(), false, channelType.chid, channelType.iconSelector, channelType.name, false);
                            break;
                    }

                    // NONE channels get no tab
                    if (tab == null) {
                        continue;
                    }
                    // The tag is read before the add, so it equals the tab's index: home gets 0,
                    // the next tab 1, and so on, with NONE channels leaving no gap.
                    tab.setTag(tabHost.size());
                    tabHost.add(tab);
                }

                slidePanelRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_slide_panel);
                // Four columns, laid out vertically, for the panel grid.
                StaggeredGridLayoutManager slidePanelgridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);

                // attaching adapter with the tabs and a click callback
                slidePanelgeneralListAdapter = new GeneralStickyListAdapter(getActivity(), tabHost, this);
                slidePanelRecyclerView.setLayoutManager(slidePanelgridLayoutManager);
                slidePanelRecyclerView.setAdapter(slidePanelgeneralListAdapter);
                slidePanelgeneralListAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every fragment held by the pager adapter receives the result, whichever one started the
        // request.
        List<Fragment> fragmentList = mainPagerAdapter.getItems();
        for (Fragment frag : fragmentList) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tabs Custome Methods
     */

    public boolean isMainPage() {
        // In SCROLL mode the main page is the last position for Arabic and position 0 for English,
        // and any other language gives false; for example, with 5 pages in Arabic, current item 4
        // returns true. Other modes check only position 0.
        boolean isMainPage = true;

        if (AppUtils.getAppType().menuType == MenuType.SCROLL) {
            isMainPage = (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar") && viewPager
                    .getCurrentItem() == mainPagerAdapter.getCount() - 1)
                    || (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("en") && viewPager.getCurrentItem() == 0);
        } else {
            if (viewPager.getCurrentItem() != 0) {
                isMainPage = false;
            }
        }

        return isMainPage;
    }

    /**
     * Mirrors isMainPage: Arabic with SCROLL selects the last page and tab and scrolls the strip
     * fully right, otherwise page and tab 0 with the strip scrolled left.
     */
    public void setCurrentMainPage() {
        if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar") && AppUtils.getAppType().menuType == MenuType.SCROLL) {
            viewPager.setCurrentItem(mainPagerAdapter.getCount() - 1);
            tabhostAdapter.setSelectedIndex(mainPagerAdapter.getCount() - 1);
            scrollView.fullScroll(View.FOCUS_RIGHT);
        } else {
            viewPager.setCurrentItem(0);
            tabhostAdapter.setSelectedIndex(0);
            scrollView.fullScroll(View.FOCUS_LEFT);
        }
    }


    /**
     * In SCROLL mode the first tab whose id matches, ignoring case, is selected and the strip is
     * scrolled toward its half: with 7 tabs, size / 2 is 3, so tag 4 scrolls right and tag 3
     * scrolls left.
     */
    public void setSelectedIndexPage(String channelId) {

        if (AppUtils.getAppType().menuType == MenuType.SCROLL) {

            boolean isChange = false;
            List<Tab> tabHost = tabhostAdapter.getTabHost();
            int size = tabHost.size();
            if (tabHost.size() > 0) {
                for (Tab tab : tabHost) {
                    if (tab.getChannelId().equalsIgnoreCase(channelId)) {
                        int tabIndex = (int) tab.getTag();
                        if (tabIndex > size / 2) {

                            scrollView.fullScroll(View.FOCUS_RIGHT);
                        } else {
                            scrollView.fullScroll(View.FOCUS_LEFT);

                        }
                        lastIndex = tabIndex;
                        // Reaching channel "106" this way clears isReset, so onResume will not
                        // jump back to lastIndex.
                        if (channelId.equals("106")) {
                            isReset = false;
                        }
                        tabhostAdapter.setSelectedIndex(tabIndex);
                        isChange = true;
                        break;
                    }
                }
                // When no tab matches, Arabic selects the last pager index and English index 0;
                // other languages change nothing.
                if (!isChange) {
                    if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar") ) {
                        tabhostAdapter.setSelectedIndex(mainPagerAdapter.getCount() - 1);
                        scrollView.fullScroll(View.FOCUS_RIGHT);
                    } else if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("en")) {
                        tabhostAdapter.setSelectedIndex(0);
                        scrollView.fullScroll(View.FOCUS_LEFT);
                    }
                }
            }
        }else {
            // getTabIndexById returns 0 for an unknown id, so in panel modes an unmatched channel
            // selects the first tab.
            setSelectedIndex(getTabIndexById(channelId));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the tab strip once, after a panel click set the flag.
        if (isReset){
            isReset=false;
            tabhostAdapter.setSelectedIndex(lastIndex);
        }
    }

    /**
     * Same search as the one-argument version, but the scroll direction also depends on language:
     * in Arabic a tab in the second half scrolls left and one in the first half right, in English
     * the opposite, and other languages do not scroll. When hasPager is true,
     * onPageSelectedFromHome is also called with the found index, but not when no tab matched.
     */
    public void setSelectedIndexPage(String channelId, boolean hasPager) {
        if (AppUtils.getAppType().menuType == MenuType.SCROLL) {
            boolean isChange = false;
            List<Tab> tabHost = tabhostAdapter.getTabHost();
            int size = tabHost.size();
            if (tabHost.size() > 0) {
                for (Tab tab : tabHost) {
                    if (tab.getChannelId() .equalsIgnoreCase(channelId)) {
                        int tabIndex = (int) tab.getTag();
                        if (tabIndex > size / 2) {
                            if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
                                scrollView.fullScroll(View.FOCUS_LEFT);
                            } else if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("en")) {
                                scrollView.fullScroll(View.FOCUS_RIGHT);
                            }
                        } else {
                            if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
                                scrollView.fullScroll(View.FOCUS_RIGHT);
                            } else if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("en")) {
                                scrollView.fullScroll(View.FOCUS_LEFT);
                            }

                        }

                        tabhostAdapter.setSelectedIndex(tabIndex);

                        isChange = true;
                        if (hasPager) {
                            onPageSelectedFromHome(tabIndex, 1);
                        }
                        break;
                    }
                }
                if (!isChange) {
                    if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
                        tabhostAdapter.setSelectedIndex(mainPagerAdapter.getCount() - 1);
                        scrollView.fullScroll(View.FOCUS_RIGHT);
                    } else if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("en")) {
                        tabhostAdapter.setSelectedIndex(0);
                        scrollView.fullScroll(View.FOCUS_LEFT);
                    }
                }
            }
        } else {
            int tabIndex = getTabIndexById(channelId);
            setSelectedIndex(tabIndex);
            if (hasPager) {
                onPageSelectedFromHome(tabIndex, 1);
            }
        }
    }

    /**
     * Returns the tag of the first tab whose id matches, ignoring case, and 0 when none match or
     * the list is empty; SCROLL mode searches the strip adapter's tabs, other modes the panel
     * list.
     */
    public int getTabIndexById(String ChannelId) {
        int index = 0;
        if (AppUtils.getAppType().menuType != MenuType.SCROLL) {
            for (Listable listable : tabHost) {
                Tab tab = (Tab) listable;
                if (tab.getChannelId().equalsIgnoreCase(ChannelId)) {
                    int tabIndex = (int) tab.getTag();
                    index = tabIndex;
                    break;
                }
            }
        } else {
            List<Tab> tabHost = tabhostAdapter.getTabHost();
            if (tabHost.size() > 0) {
                for (Tab tab : tabHost) {
                    if (tab.getChannelId() .equalsIgnoreCase(ChannelId)) {
                        int tabIndex = (int) tab.getTag();
                        index = tabIndex;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Slide panel arrow
     */
    private void slideingPanelListener(View view) {
        // The arrow layout is shown only when the panel is collapsed and hidden while expanded or
        // dragging; other states leave it as it was.
        slidingUpPanelLayout = ((SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout));
        final RelativeLayout slideRelativeLayout = (RelativeLayout) view.findViewById(R.id.relative_slide);

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                switch (newState) {
                    case COLLAPSED:
                        slideRelativeLayout.setVisibility(View.VISIBLE);
                        break;
                    case EXPANDED:
                        slideRelativeLayout.setVisibility(View.GONE);
                        break;
                    case DRAGGING:
                        slideRelativeLayout.setVisibility(View.GONE);

                        break;
                }
            }
        });
    }


    /**
     * TabHost sticky Header listener
     */

    @Override
    public void onItemClicked(View view, Listable listableItem, int position) {
        // Non-Tab items are ignored. Selecting the position also collapses the panel. Channel "37"
        // with haveLogic opens FavouriteMusicStyleFragment in tempContainer, on the back stack,
        // only when a user id is stored and neither the bean nor the preferences record a
        // preferred style.
        if (listableItem instanceof Tab) {
            Tab tabSelected = (Tab) listableItem;
            setSelectedIndex(position);
            if (tabSelected.haveLogic) {
                if (tabSelected.channelId .equals("37")) {
                    if (PreferencesManager.getUserId(getContext()) != null) {
                        if (!generalBean.isHavePrefered() && !PreferencesManager.getHavePreffered(getContext())) {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.tempContainer, FavouriteMusicStyleFragment.newInstance(ChannelType.MUSIC.chid, generalBean));
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                }
            }

            // Channel "106" is never stored for onResume; instead it opens a fixed web address
            // with an ACTION_VIEW intent.
            if (!tabSelected.channelId.equals("106")) {
                lastIndex = position;
                isReset = true;
            }
            if (tabSelected.channelId .equals("106")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://games.example"));
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * ViewPager and Tab setter
     */

    public void setSelectedIndex(int position) {
        // Negative positions are ignored. The pager moves only when the position is within its
        // adapter's count, but the panel list is indexed directly, so the position must be a valid
        // index there, and the panel adapter and layout must already exist from addTabs and
        // onViewCreated. All checked flags are cleared before the selected one is set, so exactly
        // one tab shows as checked.
        if (position >= 0) {
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > position) {
                viewPager.setCurrentItem(position, true);
            }
            for (Listable listable : tabHost) {
                Tab tab = (Tab) listable;
                tab.mIsChecked = false;
            }
            Tab selectedTab = (Tab) tabHost.get(position);
            selectedTab.mIsChecked = true;
            slidePanelgeneralListAdapter.notifyDataSetChanged();
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }


}
