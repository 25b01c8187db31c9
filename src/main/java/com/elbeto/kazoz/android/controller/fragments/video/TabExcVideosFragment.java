/*
 * Shows a three-column grid of the videos carried by the GeneralBean argument, and opens
 * VideoDetailsPagerFragment when one is tapped. No fetch happens here: requestVideo only copies
 * the bean's video list into a GeneralListAdapter. The adapter is kept in a field, so when the
 * view is rebuilt (for example on return from the back stack) onViewCreated only gives the new
 * RecyclerView a fresh layout manager and the same adapter. Arabic users get a right-to-left grid.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsPagerFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.VideoChannels;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

public class TabExcVideosFragment extends BaseListFragment{

    public static String TAG = TabExcVideosFragment.class.getSimpleName();

    private List<VideoItem> videoItems;
    private FragmentActivity    fragmentActivity;


    private SwipeRefreshLayout refreshLayout;
    /**
     * Outlives the view. A non-null value tells onViewCreated that the list was already built, so
     * it reuses this adapter instead of building it again.
     */
    private GeneralListAdapter generalListAdapter;
    private VideoChannels videoChannels;
    private GeneralBean generalBean;
    private int page =1;
    private int pageNum =1;
    private long pageCounter = 1;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static TabExcVideosFragment
    newInstance(GeneralBean generalBean, String chid, int page) {
        TabExcVideosFragment fragment = new TabExcVideosFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("chid", chid);
        args.putParcelable("parcelable", generalBean);
        fragment.setArguments(args);
        return fragment;
    }
    public static TabExcVideosFragment
    newInstance(GeneralBean generalBean, int page) {
        TabExcVideosFragment fragment = new TabExcVideosFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putParcelable("parcelable", generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 if the key is absent; both factories always write it.
            page = getArguments().getInt("page");
            generalBean     = getArguments().getParcelable("parcelable");

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_tab_video, container, false);

        return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached before setUpView and requestVideo, which use it as the context for preferences
        // and the adapter.
        fragmentActivity = getActivity();
        setUpView();
        // The adapter is null only on the first view; it is built then.
        if (generalListAdapter == null) {
            requestVideo();

        } else {
            // Each view creation brings a new RecyclerView, so a layout manager must be attached
            // again even though the adapter is reused.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {


                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);


                recyclerView.setAdapter(generalListAdapter);
            } else {

                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);

                recyclerView.setAdapter(generalListAdapter);
            }

        }

    }

    /**
     * a method to set up the view and its components
     */
    private void setUpView() {

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);

        // Pull-to-refresh is switched off, so the colour only matters if the layout is enabled
        // elsewhere.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setEnabled(false);

    }

    private void requestVideo() {
        // generalBean comes from the arguments. An empty list shows the no-data state and creates
        // no adapter, so the next onViewCreated will run this check again.
        if (generalBean.getVideosList().size() < 1){

            //if we loaded zero record
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);

        }else {
            setLoadingUtilsState(LoadingUtils.State.DONE);
            // The videos are copied into a List<Listable> because the adapter takes that element
            // type.
            List<Listable> items = new ArrayList<>();
            for (Item video : generalBean.getVideosList()) {
                items.add(video);

            }

            // The clear, addAll and notify path only runs if requestVideo is called while an
            // adapter exists; onViewCreated calls it only when the adapter is null.
            if (generalListAdapter == null) {

                if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {


                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                    GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                    recyclerView.setLayoutManager(gridLayoutManager);


                    recyclerView.setAdapter(generalListAdapter);
                } else {
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                    recyclerView.setLayoutManager(gridLayoutManager);

                    recyclerView.setAdapter(generalListAdapter);
                }

            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(items);
                generalListAdapter.notifyDataSetChanged();
            }

        }

    }
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback(){
        @Override
        public void onItemClicked(View v, Listable listableItem, int position) {

            // Taps on anything other than an Item are ignored.
            if (listableItem instanceof Item) {

                //Route to the appropriate fragment
                Class<VideoDetailsPagerFragment> childFragmentClass
                        = VideoDetailsPagerFragment.class;
                Item videoItem             = ((Item) listableItem);
                // Hands over the tapped video together with the whole bean, in that order.
                Parcelable[] parcelables = {videoItem, generalBean};
                Fragment childFragment =
                        VideoDetailsPagerFragment
                                .newInstance(childFragmentClass, parcelables);
                FragmentManager       fragmentManager     = getActivity().getSupportFragmentManager();
                FragmentTransaction   fragmentTransaction = fragmentManager.beginTransaction();
                // Replaces the content of tempContainer and adds the transaction to the back
                // stack, so pressing back returns to this grid. That return recreates the view,
                // which is why onViewCreated reuses the adapter.
                fragmentTransaction.replace(R.id.tempContainer, childFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }

        }
    };

}
