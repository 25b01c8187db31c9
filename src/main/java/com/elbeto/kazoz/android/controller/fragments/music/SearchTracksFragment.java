/*
 * Lets the user search music playlists by text and pick a result. Pressing the keyboard's search
 * action calls performSearch, which sends the query, the music channel id and the GeneralBean
 * country as a SEARCH_PLAYLIST request through the base list fragment's runTask, with this
 * fragment passed to the task. getItems, an override of the base class, turns the response into
 * rows for the recycler view configured in postPrepareRecyclerView. Tapping a result opens
 * PlayListAddTrackModeFragment with that result plus the PlayListItem, GeneralBean and receiver
 * taken from the arguments in onCreate.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.elbeto.kazoz.android.controller.fragments.BaseListFragmentNew;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppViewUtils;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchTracksFragment extends BaseListFragmentNew implements View.OnClickListener {

    private static final String TAG = SearchTracksFragment.class.getSimpleName();
    private FragmentActivity fragmentActivity;
    private EditText searchEditText;
    private static final String ARG_RECEIVER = "receiver";

    /**
     * Taken from the arguments and only passed on to PlayListAddTrackModeFragment.
     */
    private PlayListResultReceiver mReceiver;
    private Parcelable[] parcelables;

    private GeneralBean generalBean;
    /**
     * Playlist target, forwarded unchanged on item click; it stays null if the arguments hold
     * none.
     */
    private PlayListItem playListItem;


    public static SearchTracksFragment newInstance(Parcelable[] parcelables) {
        SearchTracksFragment fragment = new SearchTracksFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchTracksFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Entries are matched by type, so order is free. A later entry of the same type
                // overwrites an earlier one, and unmatched types are skipped.
                for (Parcelable object : parcelables) {

                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof PlayListItem) {
                        playListItem = (PlayListItem) object;
                    } else if (object instanceof PlayListResultReceiver) {
                        mReceiver = (PlayListResultReceiver) object;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept because performSearch and onItemClicked use it after asynchronous work and user
        // taps.
        fragmentActivity = getActivity();

        setupSearch();
    }

    /**
     * Search
     */
    private void setupSearch() {

        // root is a base-class field that is dereferenced here, so it has to be set by the time
        // onViewCreated runs.
        searchEditText = (EditText) root.findViewById(R.id.etxt_search);
        View searchView = root.findViewById(R.id.img_search);
        // Both icons route to onClick, whose body is empty, so the keyboard search action is the
        // only path to performSearch.
        searchView.setOnClickListener(this);

        View cancelSearchView = root.findViewById(R.id.img_cancel_search);
        cancelSearchView.setOnClickListener(this);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handeled = false;
                // The method returns true only for IME_ACTION_SEARCH, so other editor actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handeled = true;
                }
                return handeled;
            }
        });
    }

    private void performSearch() {
        String searchKey = searchEditText.getText().toString();

        // An empty query is ignored, with no request sent and no dialog shown.
        if (searchKey.length() >= 1) {
            AppViewUtils.hideKeyboard(searchEditText);
            // generalBean must be present, since its country is read without a check. The values
            // go in this order: query, channel id, country.
            String[] values = {searchKey, String.valueOf(ChannelType.MUSIC.chid), String.valueOf(generalBean.getCountry())};
            RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.SEARCH_PLAYLIST, this);
            runTask(restWebserviceTask, values);
            // Shown after the task is started; getItems dismisses it when the response is handled.
            showLoadingDialog();
        }
    }

    @Override
    protected List<Listable> getItems(Object result) {
        // Null or an empty list both set NO_DATA and return an empty list. Otherwise each result
        // is retagged in place as SEARCH_PLAYLIST; for example, 3 results give 3 rows.
        dismissLoadingDialog();
        if (result == null) {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        }
        List<Listable> items = new ArrayList<Listable>();

        if (result != null) {
            List<MainSearchItem> itemsListTemp = (List<MainSearchItem>) result;

            if (itemsListTemp.size() < 1) {
                setLoadingUtilsState(LoadingUtils.State.NO_DATA);
            }

            List<MainSearchItem> itemList = new ArrayList<MainSearchItem>();

            for (MainSearchItem mainSearchItem : itemsListTemp) {
                mainSearchItem.listItemType = ListItemType.SEARCH_PLAYLIST;
                itemList.add(mainSearchItem);
            }
            items.addAll(itemList);
        }

        return items;
    }

    @Override
    protected void postPrepareRecyclerView() {

        // Spacing comes from the search_offset dimension. The adapter set here is the base class's
        // generalStickyListAdapter.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.search_offset);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(generalStickyListAdapter);
    }

    @Override
    public void onItemClicked(View v, Listable listableItem, int position) {
        super.onItemClicked(v, listableItem, position);
        Log.d(TAG, "Click Item");

        // The base implementation runs for every click, but only MainSearchItem rows navigate.
        if (listableItem instanceof MainSearchItem) {
            MainSearchItem mainSearchItem = (MainSearchItem) listableItem;

            Parcelable[] parcelables = new Parcelable[]{mainSearchItem, playListItem,generalBean};
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.tempContainer, PlayListAddTrackModeFragment.newInstance(parcelables, mReceiver, ChannelType.MUSIC.chid));
            ft.addToBackStack(null);
            // A plain commit throws if the activity state has already been saved. Here it runs
            // from a user tap rather than an asynchronous callback.
            ft.commit();
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
