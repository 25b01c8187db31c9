/*
 * Shows a paged list of articles in the user's language and refreshes the user's point balance.
 * Each page from GET_ARTICLES is split by typeKey into internal (0) and external (1) articles,
 * kept in two lists that grow across pages. The list shows one block row holding all internal
 * articles, followed by one row per external article. The first page comes from requestArticals,
 * or from requestArticalsRefresh after a swipe resets the state. Later pages are fetched by the
 * scroll listener through callOtherPage and merged by draw, with counter, pageCounter and
 * isLoading deciding when the next one is requested.
 */
package com.elbeto.kazoz.android.controller.fragments.Artical;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ArticalItem;
import com.elbeto.kazoz.android.model.beans.server.Articals;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.InternalArticalList;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabArticalsFragment extends BaseListFragment {

    private static final String TAG = TabArticalsFragment.class.getSimpleName();

    /**
     * 1-based number of the last page requested. It is reset to 1 on refresh and advanced only by
     * the scroll listener.
     */
    private int counter = 1;
    private boolean isLoading;
    /**
     * Number of rows left below the last visible one at which the next page is fetched.
     */
    private int visibleThreshold = 2;
    /**
     * Total page count reported by the server with each first page; paging stops once counter
     * reaches it.
     */
    private int pageCounter;
    private int lastVisibleItem, totalItemCount;


    private FragmentActivity fragmentActivity;

    private SwipeRefreshLayout refreshLayout;
    private GeneralListAdapter generalListAdapter;
    /**
     * Rows given to the adapter: index 0 is the internal-articles block, followed by the external
     * articles in arrival order.
     */
    List<Listable> items = new ArrayList<>();
    /**
     * Single block row whose items field is the internalArtical list itself, so new internal
     * articles appear in it without adding a row.
     */
    InternalArticalList internalArticalList = new InternalArticalList();

    private List<ArticalItem> internalArtical;
    private List<ArticalItem> externalArtical;
    private Articals articals;

    private String chid;
    private GeneralBean generalBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_articals,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.fragmentActivity = getActivity();

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);

        recyclerView.addItemDecoration(new DividerItemDecoration(fragmentActivity.getResources()
                .getDrawable(R.drawable.content_list_sep), false, false));
        // A retained adapter means data is already loaded and only the view was recreated, so the
        // adapter is reattached instead of requesting page 1 again. Otherwise drawOther sets up
        // the layout manager and scroll listener when the first page arrives.
        if (generalListAdapter == null) {
            requestArticals(counter);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.addOnScrollListener(rvScroll);
            recyclerView.setAdapter(generalListAdapter);
        }

    }

    private void updateUserPoint() {

        // Fetches the balance for the user in generalBean and stores it in preferences as a
        // string. It then posts a PointEvent on the default EventBus so subscribers can show the
        // new value; any response that is not a Balance is ignored.
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_BALANCE) {

            @Override
            public void onResponseReady(Object response, int requestCode, boolean isNoConnectionError, boolean isAuthenticationError) {

                if (response == null) {
                    dismissLoadingDialog();
                } else {

                    dismissLoadingDialog();

                    if (response instanceof Balance) {

                        Balance balance = (Balance) response;

                        PreferencesManager.setUserPoint(fragmentActivity, balance.userBalance + "");

                        PointEvent pointEvent=new PointEvent();
                        EventBus.getDefault().post(pointEvent);

                    }
                }

            }
        };
        restWebserviceTask.execute(generalBean.getUserid());
    }

    /**
     * Pull-to-refresh replaces the lists and the block row rather than clearing them, so drawOther
     * starts from an empty items list. counter goes back to page 1 before reloading, and the point
     * balance is refreshed alongside.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            //Clear ListView
            internalArtical = new ArrayList<>();
            externalArtical = new ArrayList<>();
            internalArticalList = new InternalArticalList();
            items = new ArrayList<>();
            counter = 1;

            requestArticalsRefresh(counter);
            updateUserPoint();

        }
    };

    /**
     * Makes the same request as requestArticals but ends the swipe spinner instead of the loading
     * dialog. The second parameter is "0" when the saved language is "en" and "1" for any other
     * value.
     */
    private void requestArticalsRefresh(int counter) {

        final RestWebserviceTask mainWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ARTICLES) {
            @Override
            public void onResponseReady(Object response, int requestCode, boolean isNoConnectionError, boolean isAuthenticationError) {

                if (response == null) {
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    refreshLayout.setRefreshing(false);
                    articals = (Articals) response;

                    // pages is cast to int and becomes the paging limit checked by rvScroll.
                    pageCounter = (int) articals.pages;

                    // An empty page shows NO_DATA and leaves the list unchanged.
                    if (articals.items.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        prepareSubList(articals.items);
                        drawOther(internalArtical, externalArtical);
                    }
                }
            }
        };

        mainWebserviceTask.execute(counter + "", PreferencesManager.getUserLang(fragmentActivity)
                .equals("en") ? "0" : "1");
    }

    /**
     * Loads the first page when no adapter exists yet; its result builds a fresh adapter through
     * drawOther.
     */
    private void requestArticals(int counter) {

        final RestWebserviceTask mainWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ARTICLES) {
            @Override
            public void onResponseReady(Object response, int requestCode, boolean isNoConnectionError, boolean isAuthenticationError) {

                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    articals = (Articals) response;

                    pageCounter = (int) articals.pages;

                    if (articals.items.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        prepareSubList(articals.items);
                        drawOther(internalArtical, externalArtical);
                    }

                }
            }
        };

        mainWebserviceTask.execute(counter + "", PreferencesManager.getUserLang(fragmentActivity)
                .equals("en") ? "0" : "1");
    }


    /**
     * Builds the list from scratch: one block row with all internal articles, then each external
     * article, under a new adapter. Nothing is drawn if either list is null. The scroll listener
     * is removed before being added, so repeated refreshes do not register it twice and trigger
     * paging more than once.
     */
    private void drawOther(List<ArticalItem> internalArtical, List<ArticalItem> externalArtical) {

        if (internalArtical != null && externalArtical != null) {

            internalArticalList.items = internalArtical;
            internalArticalList.listItemType = ListItemType.ARTICLES_INTERNAL_LIST_SIX;

            items.add(internalArticalList);

            for (ArticalItem articalItem : externalArtical) {
                items.add(articalItem);
            }

            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);

            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.removeOnScrollListener(rvScroll);
            recyclerView.addOnScrollListener(rvScroll);
            recyclerView.setAdapter(generalListAdapter);


        }
    }

    /**
     * Merges a further page into the existing adapter. The block row already references the
     * growing internal list, so only the new external articles need appending.
     */
    private void draw(List<ArticalItem> internalArtical, List<ArticalItem> externalArtical) {

        if (internalArtical != null && externalArtical != null) {

            internalArticalList.items = internalArtical;
            internalArticalList.listItemType = ListItemType.ARTICLES_INTERNAL_LIST_SIX;

            // items holds the internal block row followed by the external items already shown.
            for (int i = Math.max(items.size() - 1, 0); i < externalArtical.size(); i++) {
                items.add(externalArtical.get(i));
            }

            // The adapter is refilled from items and redrawn as a whole.
            generalListAdapter.clear();
            generalListAdapter.addAll(items);
            generalListAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Handles clicks on ArticalItem rows. typeKey 0 opens the detail screen as a child fragment in
     * R.id.container, typeKey 1 opens the article's url through ACTION_VIEW, and other values do
     * nothing.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View v, Listable listableItem, int position) {

            if (listableItem instanceof ArticalItem) {

                Log.d(TAG, "Click Song");

                ArticalItem articalItem = (ArticalItem) listableItem;

                switch ((int) articalItem.typeKey) {

                    case 0:

                        // Order is free here, since ArticalDetailFragment finds the two objects by
                        // type.
                        Parcelable[] parcelables = new Parcelable[2];
                        parcelables[0] = articalItem;
                        parcelables[1] = generalBean;

                        Fragment articalDetailFragment = ArticalDetailFragment.newInstance(parcelables);

                        moveToChildFragment(articalDetailFragment, R.id.container, true);

                        break;

                    case 1:

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(articalItem.url));
                        startActivity(browserIntent);
                        break;
                }

            }
        }
    };

    /**
     * Fetches a later page. isLoading is cleared on every response, including null, so further
     * scrolling can trigger the next request. Null or empty pages leave the list as it is.
     */
    private void callOtherPage(int counter) {

        final RestWebserviceTask mainWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ARTICLES) {
            @Override
            public void onResponseReady(Object response, int requestCode, boolean isNoConnectionError, boolean isAuthenticationError) {

                isLoading = false;
                if (response != null) {
                    articals = (Articals) response;

                    if (articals.items.size() < 1) {
                    } else {
                        prepareSubList(articals.items);
                        draw(internalArtical, externalArtical);
                    }
                }

            }
        };

        mainWebserviceTask.execute(counter + "", PreferencesManager.getUserLang(fragmentActivity)
                .equals("en") ? "0" : "1");
    }

    //RvScroll
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // This check runs only when the scroll state changes. Example: with 12 rows and the
            // last visible at index 10, 12 <= 10 + 2, so the next page is requested, provided none
            // is pending and counter is below pageCounter.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)
                    && counter < pageCounter) {
                // counter is advanced before the request, and isLoading then blocks further
                // triggers until callOtherPage's response clears it.
                counter++;
                callOtherPage(counter);
                isLoading = true;
            }
        }
    };

    /**
     * Splits a page's articles into the two accumulating lists; articles whose typeKey is neither
     * 0 nor 1 are dropped.
     */
    private void prepareSubList(List<ArticalItem> items) {
        internalArtical(items);
        externalArtical(items);
    }

    /**
     * Appends the page's typeKey 0 articles, tagged INTERNAL_ARTICLE, creating the list on first
     * use. Articles from earlier pages stay in it.
     */
    private List<ArticalItem> internalArtical(List<ArticalItem> articalItems) {

        if (internalArtical != null) {
            for (ArticalItem articalItem : articalItems) {
                if (articalItem.typeKey == 0) {
                    articalItem.listItemType = ListItemType.INTERNAL_ARTICLE;
                    internalArtical.add(articalItem);
                }
            }
        } else {
            internalArtical = new ArrayList<>();

            for (ArticalItem articalItem : articalItems) {
                if (articalItem.typeKey == 0) {
                    articalItem.listItemType = ListItemType.INTERNAL_ARTICLE;
                    internalArtical.add(articalItem);
                }
            }
        }
        return internalArtical;

    }

    /**
     * Works like internalArtical, but for typeKey 1 articles, which are tagged EXTERNAL_ARTICLE.
     */
    private List<ArticalItem> externalArtical(List<ArticalItem> articalItems) {

        if (externalArtical != null) {
            for (ArticalItem articalItem : articalItems) {
                if (articalItem.typeKey == 1) {
                    articalItem.listItemType = ListItemType.EXTERNAL_ARTICLE;
                    externalArtical.add(articalItem);
                }
            }
        } else {

            externalArtical = new ArrayList<>();

            for (ArticalItem articalItem : articalItems) {
                if (articalItem.typeKey == 1) {
                    articalItem.listItemType = ListItemType.EXTERNAL_ARTICLE;
                    externalArtical.add(articalItem);
                }
            }
        }
        return externalArtical;

    }


}
