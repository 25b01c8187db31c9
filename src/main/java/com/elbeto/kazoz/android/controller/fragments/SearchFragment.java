/*
 * Runs a keyword search against the SEARCH_MAIN web service, shows the hits as a sectioned list,
 * and opens the matching detail screen when a hit is tapped. Pressing the search icon or the
 * keyboard search action calls performSearch, which sends the typed key and the country from the
 * passed GeneralBean through the base class's task runner and shows a loading dialog. When the
 * result comes back, getItems tags each hit, filterSearchResult sorts the hits into seven
 * per-channel lists held in fields, and prepareFilterResult flattens them into one list with a
 * header before each non-empty group. onItemClicked then uses a hit's channel id to choose which
 * fragment to open.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelsTabDetails;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.video.VideoChannelItemTempFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppViewUtils;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.HeaderMainSearch;
import com.elbeto.kazoz.android.model.beans.apps.Response;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the search and cancel icons share one onClick handler, which
 * dispatches on the view id.
 */
public class SearchFragment extends BaseListFragmentNew implements Tempcontainer, View.OnClickListener {

    private static final String ARG_GENERAL = "general";
    private static final String TAG = SearchFragment.class.getSimpleName();
    private EditText searchEditText;
    private FragmentActivity fragmentActivity;
    private GeneralBean mGeneral;
    /**
     * Per-channel buckets written by filterSearchResult and read by prepareFilterResult; they are
     * rebuilt for every result, so a new search replaces the previous groups instead of adding to
     * them.
     */
    private List<MainSearchItem> videos, gallery, channel, apps, music, games, themes;

    /**
     * Stores the GeneralBean under ARG_GENERAL so onCreate can restore it; mGeneral supplies the
     * country for each search and is forwarded to the detail screens.
     */
    public static SearchFragment newInstance(GeneralBean generalBean) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GENERAL, generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is created without arguments, mGeneral stays null.
        if (getArguments() != null) {
            mGeneral = getArguments().getParcelable(ARG_GENERAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is cached because performSearch, postPrepareRecyclerView and onItemClicked
        // all use it after the view exists.
        fragmentActivity = getActivity();
        setupSearch();
    }

    private void setupSearch() {
        // Views are looked up through the base class's root view.
        searchEditText = (EditText) root.findViewById(R.id.etxt_search);
        View searchView = root.findViewById(R.id.img_search);
        searchView.setOnClickListener(this);

        View cancelSearchView = root.findViewById(R.id.img_cancel_search);
        cancelSearchView.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;

                // Only the IME search action is consumed; returning false for any other action
                // lets the editor's default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    consumed = true;
                }

                return consumed;
            }
        });
    }

    private void performSearch() {
        final String searchKey = searchEditText.getText().toString();
        // An empty key sends no request and shows no dialog; whitespace still counts, so a single
        // space has length 1 and is sent.
        if (searchKey.length() >= 1) {
            AppViewUtils.hideKeyboard(searchEditText);
            // The service takes its parameters by position: the key first, then the country
            // converted to text.
            final String[] values = new String[]{searchKey, String.valueOf(mGeneral.getCountry())};
            RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.SEARCH_MAIN, this);
            runTask(restWebserviceTask, values);
            // The dialog opened here is closed in onResponseNewReady.
            showLoadingDialog();
        }
    }

    @Override
    public void onResponseNewReady(Response response) {
        // The super call handles the response first; the dialog is then closed whatever the
        // outcome, and only a null result switches the loading view to NO_DATA here.
        super.onResponseNewReady(response);
        dismissLoadingDialog();
        if (response.result == null) {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        }
    }

    @Override
    protected List<Listable> getItems(Object result) {
        // The result is cast to a list of MainSearchItem. An empty list sets NO_DATA and clears
        // any rows already in the adapter, so hits from an earlier search do not stay on screen.
        List<MainSearchItem> itemsListTemp = (List<MainSearchItem>) result;
        List<MainSearchItem> itemsList = new ArrayList<>();
        if (itemsListTemp.size() < 1) {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
            if (generalStickyListAdapter != null) {
                generalStickyListAdapter.clear();
            }
        } else {
            setLoadingUtilsState(LoadingUtils.State.DONE);
        }
        for (MainSearchItem mainSearchItem : itemsListTemp) {
            // Every returned hit is given the SEARCH_MAIN item type before it enters the list.
            mainSearchItem.listItemType = ListItemType.SEARCH_MAIN;
            itemsList.add(mainSearchItem);
        }
        List<Listable> items = new ArrayList<>();
        // filterSearchResult fills the fields that prepareFilterResult reads, so the two calls
        // must run in this order; items stays empty when no hit has one of the seven known channel
        // ids.
        filterSearchResult(itemsList);
        prepareFilterResult(items);
        return items;
    }

    /**
     * Groups are appended in a fixed order (videos, gallery, channel, apps, music, games, themes),
     * each preceded by a HeaderMainSearch built from the matching ChannelType's chid and name.
     * Example: one video hit and two music hits give [videos header, video, music header, music,
     * music].
     */
    private void prepareFilterResult(List<Listable> items) {
        if (!(videos == null || videos.isEmpty())) {
            HeaderMainSearch videosHa = new HeaderMainSearch(ChannelType.VIDEOS.chid, ChannelType.VIDEOS.name);
            items.add(videosHa);
            items.addAll(videos);
        }
        if (!(gallery == null || gallery.isEmpty())) {
            HeaderMainSearch galleryHa = new HeaderMainSearch(ChannelType.GALLERY.chid, ChannelType.GALLERY.name);
            items.add(galleryHa);
            items.addAll(gallery);
        }
        if (!(channel == null || channel.isEmpty())) {
            HeaderMainSearch channelHa = new HeaderMainSearch(ChannelType.CHANNEL.chid, ChannelType.CHANNEL.name);
            items.add(channelHa);
            items.addAll(channel);
        }

        if (!(apps == null || apps.isEmpty())) {
            HeaderMainSearch appsHa = new HeaderMainSearch(ChannelType.APPS.chid, ChannelType.APPS.name);
            items.add(appsHa);
            items.addAll(apps);
        }
        if (!(music == null || music.isEmpty())) {
            HeaderMainSearch musicHa = new HeaderMainSearch(ChannelType.MUSIC.chid, ChannelType.MUSIC.name);
            items.add(musicHa);
            items.addAll(music);
        }
        if (!(games == null || games.isEmpty())) {
            HeaderMainSearch gamesHa = new HeaderMainSearch(ChannelType.GAMES.chid, ChannelType.GAMES.name);
            items.add(gamesHa);
            items.addAll(games);
        }
        if (!(themes == null || themes.isEmpty())) {
            HeaderMainSearch themesHa = new HeaderMainSearch(ChannelType.THEMES.chid, ChannelType.THEMES.name);
            items.add(themesHa);
            items.addAll(themes);
        }

    }

    /**
     * Resets all seven lists, then routes each hit by its trimmed channelId. Ids outside the seven
     * cases fall to default and are dropped from the results; trimming makes " 37 " match "37".
     */
    private void filterSearchResult(List<MainSearchItem> itemsList) {
        if (itemsList.size() < 1) {
            videos = new ArrayList<>();
            gallery = new ArrayList<>();
            channel = new ArrayList<>();
            apps = new ArrayList<>();
            music = new ArrayList<>();
            games = new ArrayList<>();
            themes = new ArrayList<>();
        } else {
            videos = new ArrayList<>();
            gallery = new ArrayList<>();
            channel = new ArrayList<>();
            apps = new ArrayList<>();
            music = new ArrayList<>();
            games = new ArrayList<>();
            themes = new ArrayList<>();
            for (MainSearchItem mainSearchItem : itemsList) {
                switch (mainSearchItem.channelId.trim()) {
                    case "29":
                        videos.add(mainSearchItem);
                        break;
                    case "31":
                        gallery.add(mainSearchItem);
                        break;
                    case "35":
                        channel.add(mainSearchItem);
                        break;
                    case "36":
                        apps.add(mainSearchItem);
                        break;
                    case "37":
                        music.add(mainSearchItem);
                        break;
                    case "38":
                        games.add(mainSearchItem);
                        break;
                    case "39":
                        themes.add(mainSearchItem);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void postPrepareRecyclerView() {
        // The decoration built from R.dimen.search_offset is added before the shared adapter is
        // set on the list.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(fragmentActivity, R.dimen.search_offset);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(generalStickyListAdapter);
    }

    @Override
    public void onItemClicked(View view, Listable listableItem, int position) {
        super.onItemClicked(view, listableItem, position);
        Log.d(TAG, "Click Item");
        // Only MainSearchItem rows react here; taps on HeaderMainSearch rows go no further than
        // the super call and the log line.
        if (listableItem instanceof MainSearchItem) {
            MainSearchItem mainSearchItem = (MainSearchItem) listableItem;
            String channelId = mainSearchItem.channelId.trim();
            // The fragment currently in R.id.container is cast to TabFragment; if none is found,
            // nothing is opened.
            TabFragment tabFragment = (TabFragment) fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (tabFragment != null) {
                // Each case passes the hit and mGeneral as a Parcelable array, selects the tab
                // page keyed by the same channel id, and then moves to the detail fragment in
                // R.id.container. Ids 31, 36, 38 and 39 all open ItemChannelDetailsFragment. An
                // unknown id opens nothing.
                switch (channelId) {
                    case "29":
                        Parcelable[] parcelables = new Parcelable[]{mainSearchItem, mGeneral};
                        VideoChannelItemTempFragment videosChannelItemFragment = VideoChannelItemTempFragment.newInstance(parcelables);
                        tabFragment.setSelectedIndexPage(channelId);
                        moveToChildFragment(videosChannelItemFragment, R.id.container, true);
                        break;
                    case "31":
                        parcelables = new Parcelable[]{mainSearchItem, mGeneral};
                        ItemChannelDetailsFragment itemGalleryDetailsFragment = ItemChannelDetailsFragment.newInstance(parcelables);
                        tabFragment.setSelectedIndexPage(channelId);
                        moveToChildFragment(itemGalleryDetailsFragment, R.id.container, true);
                        break;
                    case "35":
                        parcelables = new Parcelable[]{mainSearchItem, mGeneral};
                        ItemChannelsTabDetails itemChannelsTabDetails = ItemChannelsTabDetails.newInstance(parcelables);
                        tabFragment.setSelectedIndexPage(channelId);
                        moveToChildFragment(itemChannelsTabDetails, R.id.container, true);
                        break;
                    case "36":
                        parcelables = new Parcelable[]{mainSearchItem, mGeneral};
                        ItemChannelDetailsFragment appsChannelItemFragment = ItemChannelDetailsFragment.newInstance(parcelables);
                        tabFragment.setSelectedIndexPage(channelId);
                        moveToChildFragment(appsChannelItemFragment, R.id.container, true);
                        break;
                    case "37":
                        parcelables = new Parcelable[]{mainSearchItem, mGeneral};
                        MusicChannelItemFragment musicChannelItemFragment = MusicChannelItemFragment.newInstance(parcelables);
                        tabFragment.setSelectedIndexPage(channelId);
                        moveToChildFragment(musicChannelItemFragment, R.id.container, true);
                        break;
                    case "38":
                        parcelables = new Parcelable[]{mainSearchItem, mGeneral};
                        ItemChannelDetailsFragment gamesChannelItemFragment = ItemChannelDetailsFragment.newInstance(parcelables);
                        tabFragment.setSelectedIndexPage(channelId);
                        moveToChildFragment(gamesChannelItemFragment, R.id.container, true);
                        break;
                    case "39":
                        parcelables = new Parcelable[]{mainSearchItem, mGeneral};
                        ItemChannelDetailsFragment themesChannelItemFragment = ItemChannelDetailsFragment.newInstance(parcelables);
                        tabFragment.setSelectedIndexPage(channelId);
                        moveToChildFragment(themesChannelItemFragment, R.id.container, true);
                        break;
                }
                // onBackPressed runs after the switch, including when no case matched.
                fragmentActivity.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Cancel only empties the text field; the current results stay in the list.
        switch (v.getId()) {

            case R.id.img_cancel_search:
                searchEditText.setText("");
                break;
            case R.id.img_search:
                performSearch();
                break;
        }
    }
}
