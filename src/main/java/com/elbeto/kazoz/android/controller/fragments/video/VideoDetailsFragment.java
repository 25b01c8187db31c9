/*
 * Shows one video's stream in an embedded WebView player, with a tab below it listing related
 * videos. onCreate takes a VideoItem and a GeneralBean from the arguments. onViewCreated then
 * either asks the server for the item details or, when an earlier response is still held in
 * itemDetails, rebuilds the view from it at once. onResponseNewReady stores the returned
 * ItemDetails, writes an iframe sized in dp into the WebView and builds the tab pager. The pager's
 * page receives that ItemDetails and the GeneralBean, so the related videos come from the same
 * response.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.services.ImaPlayer;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.Response;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.SimplePagerAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

/**
 * Shows a video item's player and its related videos
 */
public class VideoDetailsFragment extends BaseFragment {

    private static final String TAG = VideoDetailsFragment.class.getSimpleName();

    private ViewPager viewPager;

    private SimplePagerAdapter simplePagerAdapter;

    private FragmentActivity fragmentActivity;

    /**
     * Set in onCreate from the arguments; its postId and channelId become the request parameters.
     */
    private VideoItem videoItem;
    private GeneralBean generalBean;

    private GeneralListAdapter generalListAdapter;

    /**
     * Null until a response arrives; it lives on the fragment instance, so a recreated view reuses
     * it instead of sending a new request.
     */
    private ItemDetails itemDetails;
    private Parcelable[] parcelables;

    private int webWidth;
    private int webHeight;

    private WebView webView;

    private ImaPlayer imaPlayer;
    private FrameLayout videoPlayerContainer;


    public static VideoDetailsFragment newInstance(Parcelable[] parcelables) {

        VideoDetailsFragment fragment = new VideoDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            // The loop keeps the last VideoItem and the last GeneralBean in the array; either
            // stays null if absent.
            if (parcelables != null)
                for (Parcelable object : parcelables) {
                    if (object instanceof VideoItem)
                        videoItem = (VideoItem) object;

                    else if (object instanceof GeneralBean)
                        generalBean = (GeneralBean) object;
                }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_video_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentActivity = getActivity();

        setUpView();

        // When the view is destroyed and recreated on the same instance, for example on return
        // from the back stack, itemDetails is still set, so only the first view shows the loading
        // dialog and sends the request.
        if (itemDetails == null) {
            showLoadingDialog();
            sendRequest(videoItem);
        } else {
            prepareVew(itemDetails);
            initTabBar();
        }

    }

    private void setUpView() {
        webView = (WebView) root.findViewById(R.id.video_url);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // MyBrowser loads each navigated URL in this same view; prepareVew later swaps it for a
        // client that returns false.
        webView.setWebViewClient(new MyBrowser());


    }

    /**
     * Request the item details from the server
     */
    protected void sendRequest(VideoItem videoItem) {

        // The two parameters are, in order, the post id and the channel id, both converted to
        // strings.
        String[] params = new String[2];
        params[0] = String.valueOf(videoItem.postId);
        params[1] = String.valueOf(videoItem.channelId);

        // The fragment is handed to the task as this, and the result is handled by the
        // onResponseNewReady override.
        RestWebserviceTask task = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ITEM_DETAILS_GENERAL, this);
        runTask(task, params);
    }

    /**
     * Get Response and show the item details
     *
     * @param response
     */
    @Override
    public void onResponseNewReady(Response response) {

        // With no result the loading dialog is dismissed and the no-data state is shown, but the
        // player and tabs are never built.
        if (response.result == null) {
            dismissLoadingDialog();
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        } else {
            dismissLoadingDialog();
            itemDetails = (ItemDetails) response.result;

            // setUpView runs again so that webView is bound from root before prepareVew writes
            // into it.
            setUpView();
            prepareVew(itemDetails);
            initTabBar();
        }

    }

    /**
     * to prepare the Details Screen
     */
    private void prepareVew(ItemDetails itemDetails) {

        Log.d(TAG, itemDetails.streamUrl);

        String url = itemDetails.streamUrl;

        // The width is in dp from getScreenWidth, and the height is converted to dp by getHeight.
        // Float concatenation writes values like "360.0". The URL is HTML-encoded so
        // quotes in it cannot end the src attribute.
        String dummyCode = "<iframe width='" + getScreenWidth() + "' height='" + getHeight() + "' src='" + TextUtils.htmlEncode(url) + "'" + " frameborder='1' allowfullscreen></iframe>";

        // Returning false lets the WebView load clicked links itself; this replaces the MyBrowser
        // client set in setUpView.
        webView.setWebViewClient(

                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                }
        );

        // JavaScript is turned on before the load so that the page inside the iframe can run
        // scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a null base URL the markup loads as a standalone page, and the iframe then fetches
        // the stream URL itself.
        webView.loadDataWithBaseURL(null, dummyCode, "text/html", "utf-8", null);

    }

    /**
     * For example, a dimension of 900 px on a density 3.0 screen returns 300.0.
     */
    private float getHeight() {
        // getDimension returns pixels; dividing by the density gives dp to match the width.
        return getResources().getDimension(R.dimen.value300) / getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the display width in dp: 1080 pixels at density 3.0 give 360.0, which becomes the
     * iframe width.
     */
    private float getScreenWidth() {
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getContext().getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        return dpWidth;
    }

    /**
     * To Init Content
     */
    private void initTabBar() {
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.pager);

        // Both views must exist in the inflated layout; if either is missing, no tabs are built.
        if (viewPager != null && tabLayout != null) {

            setupViewPager();
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.redPrimary));
            // Normal and selected tab text colours come from the tab_color and selected_tab_color
            // of AppUtils' current app type.
            tabLayout.setTabTextColors(fragmentActivity.getResources().getColor(AppUtils.getAppType().tab_color),
                    fragmentActivity.getResources().getColor(AppUtils.getAppType().selected_tab_color));

            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * to initialize viewPager
     */
    private void setupViewPager() {

        // The order in this array does not matter, because the child fragment picks out each
        // object by its type.
        Parcelable[] parcelablesInner = {itemDetails, generalBean};

        simplePagerAdapter = new SimplePagerAdapter(getChildFragmentManager());

        // One page is added, labelled with the channel_videos string.
        simplePagerAdapter.addFragment(VideoInnerPagerRelatedFragment.newInstance(parcelablesInner), getString(R.string.channel_videos));

        viewPager.setAdapter(simplePagerAdapter);
        // Setting the limit to the page count keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());

        viewPager.beginFakeDrag();

        viewPager.setCurrentItem(1);
    }

    /**
     * Navigation client in use until prepareVew replaces it: it loads each requested URL in the
     * same view and returns true to mark the load as handled.
     */
    private class MyBrowser extends WebViewClient

    {
        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url)

        {

            view.loadUrl(url);
            return true;

        }

    }
}
