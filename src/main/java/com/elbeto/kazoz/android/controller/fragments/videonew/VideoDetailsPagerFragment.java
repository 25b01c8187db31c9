/*
 * Shows a swipeable set of video detail pages for one item and its related items. onCreate takes
 * the post and channel ids from the item passed in the arguments and shows a loading dialog.
 * onViewCreated then requests the item details. The response turns the item id and its related
 * item ids into the page list. setupViewPager then binds that list to a VideoPagerAdapter. Page
 * changes and the left/right arrows tell the active VideoDetailsFragment to load, save or reset
 * its player. The fields total, oneTimeRequest and index carry scroll state between those
 * callbacks.
 */
package com.elbeto.kazoz.android.controller.fragments.videonew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.ReturnSeekBarToFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.listeners.event.VideoItemCallAfterBack;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.Video;
import com.elbeto.kazoz.android.model.beans.server.VideoIdHolderModel;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailsPagerFragment extends BaseFragment
        implements Tempcontainer, ReturnSeekBarToFragment {
    /**
     * Set in onCreate from the last recognised item in the arguments; they stay null if none is
     * present, and sendRequest passes them as they are.
     */
    private String channelId, postId;
    /**
     * Key under which newInstance stores the parcelables and onCreate reads them back.
     */
    public static final String PARCELABLE_ARRAY = "parcelable_array";
    private Parcelable[] parcelables;
    private MainSearchItem mainSearchItem;
    private PurchasedItem purchasedItem;
    private VideoItem videoItem;
    private RelatedItem relatedItem;
    private Item item;
    private Video video;
    private GeneralBean generalBean;
    private ViewPager viewPager;
    private ItemDetails otherItemDetails;
    private ItemDetails itemDetails;
    private VideoIdHolderModel videoIdHolderModel;
    /**
     * One entry per pager page: index 0 is the requested item itself, then its related items in
     * the order the server returned them.
     */
    private ArrayList<VideoIdHolderModel> videoIdList;
    private VideoPagerAdapter videoPagerAdapter;
    /**
     * Starting page for setupViewPager; nothing in this class assigns it, so it keeps its default
     * of 0.
     */
    private int index;
    /**
     * Value of position plus offset from the previous onPageScrolled call; comparing against it
     * tells a forward scroll from a backward one.
     */
    private float total;
    private ImageView rightNav, leftNav;
    /**
     * The first onPageScrolled call loads the visible page; every later call only saves the watch
     * state.
     */
    private boolean oneTimeRequest = false;

    public VideoDetailsPagerFragment() {
    }

    /**
     * Builds frgCls through its no-argument constructor and attaches the parcelables under
     * PARCELABLE_ARRAY; if that throws (no such constructor, or not a Fragment), a plain Fragment
     * with no arguments is returned instead.
     */
    public static Fragment newInstance(Class frgCls, Parcelable[] parcelables) {
        Fragment fragment;
        try {
            fragment = (Fragment) frgCls.newInstance();
            Bundle data = new Bundle();
            data.putParcelableArray(PARCELABLE_ARRAY, parcelables);
            fragment.setArguments(data);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new Fragment();
        }

        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Posted on the default EventBus each time this view is torn down, before the superclass
        // cleanup runs.
        VideoItemCallAfterBack videoItemCallAfterBack = new VideoItemCallAfterBack();
        EventBus.getDefault().post(videoItemCallAfterBack);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read, and the loading dialog shown, on every creation.
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray(PARCELABLE_ARRAY);
            if (parcelables != null) {
                // Each element is matched against the types in the order below; GeneralBean leaves
                // the ids alone, unrecognised objects are skipped, and if several item types are
                // present the ids from the last one win.
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof VideoItem) {
                        videoItem = (VideoItem) object;
                        postId = videoItem.postId;
                        channelId = videoItem.channelId;
                    } else if (object instanceof RelatedItem) {
                        relatedItem = (RelatedItem) object;
                        postId = relatedItem.postId;
                        channelId = relatedItem.channelId;
                    } else if (object instanceof Item) {
                        item = (Item) object;
                        postId = item.postId;
                        channelId = item.channelId;
                    } else if (object instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) object;
                        postId = mainSearchItem.postId;
                        channelId = mainSearchItem.channelId;
                    } else if (object instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) object;
                        postId = purchasedItem.postId;
                        channelId = purchasedItem.channelId;
                    } else if (object instanceof Video) {
                        video = (Video) object;
                        // A Video has no channel field of its own, so the fixed VIDEOS channel id
                        // is used.
                        postId = video.id;
                        channelId = ChannelType.VIDEOS.chid;
                    } else if (object instanceof ItemDetails) {
                        otherItemDetails = (ItemDetails) object;
                        postId = otherItemDetails.id;
                        channelId = otherItemDetails.channelId;
                    }
                }
            }
            showLoadingDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_details_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent on every view creation; its response dismisses the dialog shown in
        // onCreate.
        leftNav = (ImageView) view.findViewById(R.id.left_nav);
        rightNav = (ImageView) view.findViewById(R.id.right_nav);
        sendRequest(postId, channelId);
    }

    /**
     * Runs GET_ITEM_DETAILS with parameters in the order post id, channel id, country, user id.
     * The dialog is dismissed on both outcomes, but on a null result the pager is never built and
     * the arrows stay as the layout defines them.
     */
    protected void sendRequest(String postId, String channelId) {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_ITEM_DETAILS) {
            @Override
            public void onResponseReady(Object result, int ResponseCode,
                                        boolean isAnotherThread, boolean isCash) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    itemDetails = (ItemDetails) result;
                    // For example, item "A" with related posts "B" and "C" gives the list [A, B,
                    // C], so three pages.
                    videoIdList = new ArrayList<>();
                    videoIdHolderModel = new VideoIdHolderModel();
                    videoIdHolderModel.Id = itemDetails.id;
                    videoIdList.add(videoIdHolderModel);
                    for (int j = 0; j < itemDetails.relatedItems.size(); j++) {
                        videoIdHolderModel = new VideoIdHolderModel();
                        videoIdHolderModel.Id = itemDetails.relatedItems.get(j).postId;
                        videoIdList.add(videoIdHolderModel);
                    }
                    initializeView();
                }
            }
        }.execute(postId, channelId, generalBean.getCountry(),
                generalBean.getUserid());
    }

    protected void initializeView() {
        viewPager = (ViewPager) root.findViewById(R.id.pager);
        setupViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The adapter is created only once; if a later response runs this again, the existing
        // adapter and the list it was given are kept.
        if (videoPagerAdapter == null) {
            videoPagerAdapter = new VideoPagerAdapter(
                    getChildFragmentManager(), videoIdList);
        }

        // Keeps one page on each side alive beside the visible one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(videoPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // Fetches the page fragment at the scrolled position from the adapter; the cast
                // assumes every page is a VideoDetailsFragment.
                VideoDetailsFragment videoDetailsPageFragment = (VideoDetailsFragment) videoPagerAdapter.getActiveFragment(viewPager, position);
                if (!oneTimeRequest) {
                    oneTimeRequest = true;
                    videoDetailsPageFragment.loadRequest(videoIdList
                            .get(position).Id);
                } else {
                    videoDetailsPageFragment.saveVideoWatch();
                }
                // A value not below the previous one means a forward move or a rest. Example:
                // moving from page 1 to 2 with offsets 0.2 then 0.3 gives 1.3 >= 1.2. The right
                // arrow is then dimmed on the last page, the left on page 0, and any other page
                // resets the web player and re-enables the left arrow.
                if ((position + positionOffset) >= total) {
                    int last = videoPagerAdapter.getCount() - 1;
                    if (position == last) {
                        rightNav.setEnabled(false);
                        rightNav.setAlpha(0.35f);
                    } else if (position == 0) {
                        leftNav.setEnabled(false);
                        leftNav.setAlpha(0.35f);
                    } else {
                        VideoDetailsFragment.ResetWebViewPlayer();
                        leftNav.setEnabled(true);
                        leftNav.setAlpha(1f);
                    }
                } else if (position > 0) {
                    VideoDetailsFragment.ResetWebViewPlayer();
                    rightNav.setEnabled(true);
                    rightNav.setAlpha(1f);
                } else if (position == 0) {
                    rightNav.setEnabled(true);
                    rightNav.setAlpha(1f);
                    leftNav.setEnabled(false);
                    leftNav.setAlpha(0.35f);
                }

                // Saved for the comparison in the next callback.
                total = position + positionOffset;
            }

            @Override
            public void onPageSelected(final int position) {
                // Saves the watch state on the newly selected page. After 400 ms, on this thread's
                // looper, the player is reset and the page's video id is loaded.
                final VideoDetailsFragment videoDetailsPageFragment = (VideoDetailsFragment) videoPagerAdapter.getActiveFragment(viewPager, position);
                videoDetailsPageFragment.saveVideoWatch();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoDetailsFragment.ResetPlayer();
                        videoDetailsPageFragment
                                .loadRequest(videoIdList.get(position).Id);
                    }
                }, 400);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        leftNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On a page above 0 this steps back one page and re-enables the right arrow; on
                // page 0 it only dims the left arrow and re-selects the same page.
                int tab = viewPager.getCurrentItem();
                if (tab > 0) {
                    tab--;
                    rightNav.setEnabled(true);
                    rightNav.setAlpha(1f);
                    VideoDetailsFragment.ResetWebViewPlayer();
                } else if (tab == 0) {
                    leftNav.setEnabled(false);
                    leftNav.setAlpha(0.35f);
                }
                viewPager.setCurrentItem(tab);
            }
        });
        rightNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentItem is never negative, so tab is at least 1 after the increment and
                // the left arrow is always re-enabled. Example with three pages on page 1: tab
                // becomes 2, which equals last, so the right arrow is dimmed.
                int tab = viewPager.getCurrentItem();
                tab++;
                if (tab != 0) {
                    VideoDetailsFragment.ResetWebViewPlayer();
                    leftNav.setEnabled(true);
                    leftNav.setAlpha(1f);
                }
                int last = videoPagerAdapter.getCount() - 1;
                if (tab == last) {
                    rightNav.setEnabled(false);
                    rightNav.setAlpha(0.35f);
                }
                viewPager.setCurrentItem(tab);
            }
        });
        // The arrows become visible only here, after the details response has built the pages; the
        // left one starts dimmed when the start page is 0.
        viewPager.setCurrentItem(index);
        rightNav.setVisibility(View.VISIBLE);
        leftNav.setVisibility(View.VISIBLE);
        if (index == 0) {
            leftNav.setEnabled(false);
            leftNav.setAlpha(0.35f);
        }

    }

    /**
     * Stays null until a successful details response has run initializeView.
     */
    @Override
    public ViewPager getViewPagerView() {
        return viewPager;
    }
}
