/*
 * Shows a video's rating chart and its pages of user reviews in one RecyclerView list, and lets a
 * signed-in user rate and submit a review. onCreate pulls the item's ids and year out of whichever
 * beans were passed in. onViewCreated builds the chart and fetches the first review page, and each
 * response rebuilds the whole list through setUpView. The fields posts, postReviews and
 * generalListAdapter carry state between requests: the more button pages by the last response's
 * nextOffset, and a successful submit reloads the first page, which replaces the reviews gathered
 * so far.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ListButtonType;
import com.elbeto.kazoz.android.controller.enums.ListHeaderType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.ChartBean;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.ListButton;
import com.elbeto.kazoz.android.model.beans.apps.RateReviewHeaderBean;
import com.elbeto.kazoz.android.model.beans.server.CommentPost;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.Opinion;
import com.elbeto.kazoz.android.model.beans.server.PostReviews;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoRatingAndReviewsFragment extends BaseListFragment {


    private static final String TAG = VideoRatingAndReviewsFragment.class.getSimpleName();
    /**
     * Set in onViewCreated, before the first request; the web tasks, preferences lookups and
     * toasts all read it.
     */
    FragmentActivity fragmentActivity;
    private GeneralBean generalBean;
    private ItemDetails itemDetails;
    private VideoItem videoItem;
    private RelatedItem relatedItem;
    private MainSearchItem mainSearchItem;
    private Item item;

    private PurchasedItem purchasedItem;
    private DetailsVideoChannels detailsVideoChannels;

    private GeneralListAdapter generalListAdapter;
    private ChartBean chartBean;
    private String channelId;
    private String itemId;
    private String year;
    /**
     * Last review response; MORE_REVIEWS reads its nextOffset, and setUpView reads its hasmore
     * flag to decide whether to show the more button.
     */
    private PostReviews postReviews;
    /**
     * Offset of the first page, and also the baseline requestReviews compares against to decide
     * between replacing and appending.
     */
    private int offSet = 1;
    /**
     * Reviews currently shown, gathered across every page loaded since the last first-page
     * request.
     */
    private List<CommentPost> posts;

    private int rateStar;

    private Parcelable[] parcelables;

    public static VideoRatingAndReviewsFragment newInstance(Parcelable[] parcelables) {
        VideoRatingAndReviewsFragment videoRatingAndReviewsFragment = new VideoRatingAndReviewsFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate, or no beans are found.
        bundle.putParcelableArray("array_parcelable", parcelables);
        videoRatingAndReviewsFragment.setArguments(bundle);
        return videoRatingAndReviewsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");

            Parcelable parcelable;
            if (parcelables != null) {
                int size = parcelables.length;
                // Beans are checked in array order, so if several item types are present, the last
                // one overwrites itemId, channelId and year.
                for (int i = 0; i < size; i++) {
                    parcelable = parcelables[i];
                    if (parcelable instanceof GeneralBean) {
                        generalBean = (GeneralBean) parcelable;
                    } else if (parcelable instanceof DetailsVideoChannels) {
                        detailsVideoChannels = (DetailsVideoChannels) parcelable;
                    } else if (parcelable instanceof VideoItem) {
                        videoItem = (VideoItem) parcelable;
                        itemId = videoItem.postId;
                        channelId = videoItem.channelId;
                        year = videoItem.creationYear;
                    } else if (parcelable instanceof RelatedItem) {
                        relatedItem = (RelatedItem) parcelable;
                        itemId = relatedItem.postId;
                        channelId = relatedItem.channelId;
                        year = relatedItem.creationYear;
                    } else if (parcelable instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) parcelable;
                        itemId = mainSearchItem.postId;
                        channelId = mainSearchItem.channelId;
                        year = mainSearchItem.creationYear;
                    } else if (parcelable instanceof Item) {
                        item = (Item) parcelable;
                        itemId = item.postId;
                        channelId = item.channelId;
                        year = item.creationYear;
                    } else if (parcelable instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) parcelable;
                        itemId = purchasedItem.postId;
                        channelId = purchasedItem.channelId;
                        // PurchasedItem and ItemDetails supply the year from yoc rather than
                        // creationYear.
                        year = purchasedItem.yoc;
                    } else if (parcelable instanceof ItemDetails) {
                        itemDetails = (ItemDetails) parcelable;
                        itemId = itemDetails.id;
                        channelId = itemDetails.channelId;
                        year = itemDetails.yoc;
                    }
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_rating_reviews, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentActivity = getActivity();
        prepare(itemDetails, videoItem, generalBean, relatedItem, detailsVideoChannels);
        // A null adapter means no response has been shown yet, so the first page is fetched. When
        // the fragment instance outlives its view, the adapter field is still set and is simply
        // reattached to the new RecyclerView without a new request.
        if (generalListAdapter == null) {
            showLoadingDialog();
            requestReviews(generalBean, channelId, itemId, year, offSet);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        }
    }


    private void requestReviews(final GeneralBean generalBean, final String chid, final String itemId, final String year, int offSet) {
        // Any offset other than the first page appends. For example, a nextOffset of 11 gives
        // append true, while a reload at offset 1 gives false and replaces the list.
        final boolean append = offSet != this.offSet;
        new RestWebserviceTask(fragmentActivity, WebserviceType.POST_REVIEWS) {
            @Override
            public void onResponseReady(Object response, final int responseCode, final boolean isCached, final boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    postReviews = (PostReviews) response;
                    // The previous list is captured before posts is overwritten, so an appended
                    // page becomes old reviews followed by new ones. For example, 10 shown plus 10
                    // fetched gives 20.
                    List<CommentPost> previous = posts;
                    posts = postReviews.comments;
                    if (append) {
                        List<CommentPost> merged = new ArrayList<>(previous);
                        merged.addAll(posts);
                        posts = merged;
                    }
                    setUpView(postReviews, posts);
                }
            }
        }.execute(chid, itemId, year, offSet + "", PreferencesManager.getUserId(fragmentActivity));
    }

    private void prepare(ItemDetails itemDetails, VideoItem videoItem, GeneralBean generalBean, RelatedItem relatedItem, DetailsVideoChannels detailsVideoChannels) {
        if (itemDetails != null) {
            // Chart data comes from ItemDetails only; every other bean type falls back to the
            // zeroed chart below.
            chartBean = new ChartBean(itemDetails.postRatePerStart, itemDetails.rating, itemDetails.postTotalUserRate);

        } else {
            // JSON counts per star key, all zero, with a rating of "0" and a total of 0, so the
            // chart row can still render without item details.
            String chartString = "{\"0\":0,\"5\":0,\"4\":0,\"3\":0,\"2\":0,\"1\":0}";
            chartBean = new ChartBean(chartString, "0", 0L);
        }

    }

    private void setUpView(PostReviews postReviews, List<CommentPost> posts) {
        List<Listable> list = new ArrayList<>();
        // Row order: chart, reviews header, sorted reviews, an optional more button, opinion
        // header, a blank opinion row, then the submit button.
        list.add(chartBean);
        list.add(new RateReviewHeaderBean(ListHeaderType.REVIEWS));

        if (posts.size() > 0) {
            // Sorts the given list in place using CommentPost's natural ordering, so the
            // accumulated posts field is re-sorted as a whole after each page.
            sort(posts);

            for (CommentPost commentPost : posts) {
                list.add(commentPost);
            }
        }

        // Any nonzero hasmore adds the more button; when it is zero there is no way to page
        // further.
        if (postReviews.hasmore != 0) {
            list.add(new ListButton(ListButtonType.MORE_REVIEWS));
        }
        list.add(new RateReviewHeaderBean(ListHeaderType.SHARE_OPINION));
        // Each rebuild inserts a fresh blank Opinion, so any unsent rating or text in the old row
        // is dropped.
        list.add(new Opinion(0,""));
        list.add(new ListButton(ListButtonType.SUBMIT));

        // The first response creates and attaches the adapter; later responses reuse it and swap
        // in its contents.
        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(fragmentActivity, list, onItemClickCallback);
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        } else {
            generalListAdapter.clear();
            generalListAdapter.addAll(list);
            generalListAdapter.notifyDataSetChanged();
        }
    }

    private void setUpView() {
        List<Listable> list = new ArrayList<>();
        list.add(chartBean);
        list.add(new Opinion(0,""));
        list.add(new ListButton(ListButtonType.SUBMIT));
        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(fragmentActivity, list, onItemClickCallback);
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        } else {
            generalListAdapter.clear();
            generalListAdapter.addAll(list);
            generalListAdapter.notifyDataSetChanged();
        }
    }

    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {

        @Override
        public void onItemClicked(View v, Listable listableItem, int position) {
            Log.d(TAG,"Click Item");
            String userId = PreferencesManager.getUserId(fragmentActivity);
            // Without a stored user id, every click only shows the login prompt, including star
            // taps and the more button.
            if (userId == null) {
                getToast(fragmentActivity, getString(R.string.please_login_to_submit)).show();
            } else if (listableItem instanceof Opinion) {
                Opinion opinion = (Opinion) listableItem;
                // The star view's tag holds a zero-based index, stored as a one-based rating; for
                // example, tag 2 gives 3 stars. Only that row is redrawn.
                int star = (int) v.getTag();
                rateStar = star + 1;
                opinion.rating = star + 1;
                generalListAdapter.notifyItemChanged(position);
            } else if (listableItem instanceof ListButton) {
                final ListButton listButton = (ListButton) listableItem;
                switch (listButton.listButtonType) {
                    case MORE_REVIEWS:
                        showLoadingDialog();
                        // Page offsets come from the last response; the list is rebuilt from the
                        // shown reviews plus that response.
                        requestReviews(generalBean, channelId, VideoRatingAndReviewsFragment.this.itemId, year, postReviews.nextOffset);
                        break;
                    case SUBMIT:
                        Opinion opinion = null;
                        String commentTxt = "";
                        int rate = 0;
                        List<Listable> items = generalListAdapter.getItems();
                        int index = 0;
                        // index counts rows up to and including the first Opinion, making it one
                        // more than that row's adapter position. If no Opinion is found,
                        // commentTxt stays empty and the empty-comment toast is shown.
                        for (Listable listable : items) {
                            index++;
                            if(listable instanceof Opinion) {
                                opinion = (Opinion) listable;
                                commentTxt = opinion.getComment();
                                rate = opinion.getRating();
                                break;
                            }
                        }
                        // Only a non-empty comment is sent; the rating may still be 0 if no star
                        // was tapped.
                        if(!commentTxt.equalsIgnoreCase("")) {
                            showLoadingDialog();
                            submitComment(generalBean, itemId, channelId, year, commentTxt, rate, index, opinion);
                        } else {
                            getToast(fragmentActivity, getString(R.string.no_comment_write)).show();
                        }

                        break;
                    default:
                        break;
                }
            }

        }
    };

    private void sort(List<CommentPost> commentPosts) {
        Collections.sort(commentPosts);
    }

    private void submitComment(final GeneralBean generalBean, final String itemId, String chid, String year, String commentTxt, int rate, final int index, final Opinion opinion) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.SUBMIT_REVIEWS) {
            @Override
            public void onResponseReady(Object response, final int responseCode, final boolean isCached, final boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response,index);
                    // Clears the text on the Opinion that was just submitted.
                    opinion.setComment("");
                    generalListAdapter.notifyDataSetChanged();
                }
            }
        }.execute(generalBean.getUserid(), itemId, chid, commentTxt, rate + "");
    }

    private void checkResponse(Object response, int index) {
        // Responses that are not a GeneralResult are ignored here, leaving no toast and no reload.
        if(response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if(generalResult.status == 1) {
                String lang = PreferencesManager.getUserLang(fragmentActivity);
                // Arabic users get msgAr, and all other languages get msg; the failure branch
                // below always uses msg.
                if(lang.equalsIgnoreCase("ar")) {
                    getToast(fragmentActivity,generalResult.msgAr).show();
                } else {
                    getToast(fragmentActivity,generalResult.msg).show();

                }
                showLoadingDialog();
                // Reloads at the first-page offset, so the list is replaced by page one and any
                // later pages loaded before are dropped.
                requestReviews(generalBean,channelId,itemId,year,offSet);
            } else {
                getToast(fragmentActivity,generalResult.msg).show();
            }
        }

    }
}
