/*
 * Shows an item's rating chart, a paged list of user reviews, and a form to rate the item and
 * comment on it. onCreate reduces the parcelable argument array to an item id, a channel id and a
 * year. onViewCreated builds the chart and fetches the first page of reviews. Each server response
 * rebuilds the whole row list through setUpView. Star taps set the rating, the more button fetches
 * and appends the next page, and submit posts the comment, then reloads page one on success. Every
 * action needs a stored user id.
 */
package com.elbeto.kazoz.android.controller.fragments.home;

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
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.CommentPost;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.Opinion;
import com.elbeto.kazoz.android.model.beans.server.PostReviews;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InnerPagerRatingAndReviewsFragment extends BaseListFragment {

    private static final String TAG = InnerPagerRatingAndReviewsFragment.class.getSimpleName();
    private ItemDetails itemDetails;
    private GeneralListAdapter generalListAdapter;
    private FragmentActivity fragmentActivity;

    private String itemId;
    private String channelId;
    private String year;
    /**
     * Only filled from the arguments; passed along to request methods.
     */
    private GeneralBean generalBean;
    /**
     * Last page returned by the server; its nextOffset and hasmore drive the more-reviews button.
     */
    private PostReviews postReviews;
    /**
     * Reviews currently shown, accumulated across appended pages.
     */
    private List<CommentPost> posts;
    private ChartBean chartBean;
    /**
     * Star rating last tapped, counted from 1.
     */
    private int rateStar;
    private Item item;
    private RelatedItem relatedItem;
    private PurchasedItem purchasedItem;
    private ChannelItem channelItem;
    private Parcelable[] parcelables;
    private MainSearchItem mainSearchItem;

    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG, "Click Item");
            // Every row tap, star taps included, is refused with a login toast when no user id is
            // stored.
            if (PreferencesManager.getUserId(fragmentActivity) == null) {
                getToast(fragmentActivity, getString(R.string.please_login_to_submit)).show();
            } else {
                if (listableItem instanceof Opinion) {
                    Opinion opinion = (Opinion) listableItem;
                    // The tapped star's view tag holds an index starting at 0, so tag 3 becomes
                    // rating 4. Only that row is redrawn, so the comment being typed is kept.
                    int rate = (int) view.getTag();
                    rateStar = rate + 1;
                    opinion.rating = rate + 1;
                    generalListAdapter.notifyItemChanged(position);
                } else if (listableItem instanceof ListButton) {
                    ListButton listButton = (ListButton) listableItem;
                    switch (listButton.listButtonType) {
                        case MORE_REVIEWS:
                            showLoadingDialog();
                            // Asks for the page at the server's nextOffset. setUpView then
                            // rebuilds the whole list from the shown reviews plus that page.
                            requestReviews(generalBean, channelId, itemId, year,
                                    postReviews.nextOffset);
                            break;
                        case SUBMIT:
                            String comment = "";
                            int rate1 = 0;
                            List<Listable> list = generalListAdapter.getItems();
                            int position1 = 0, comIndex = 0;
                            Opinion opinion = null;
                            // Scans the adapter rows in order and stops at the first Opinion.
                            // comIndex counts from 1: with a chart, a header, two reviews and a
                            // header before it, the Opinion gets 6.
                            for (Listable listable : list) {
                                ++position1;
                                if (listable instanceof Opinion) {
                                    opinion = (Opinion) listable;
                                    comIndex = position1;
                                    comment = opinion.getComment();
                                    rate1 = opinion.getRating();
                                    break;
                                }
                            }
                            // An empty comment is refused with a toast and no request is sent,
                            // whatever rating was picked.
                            if (!comment.equalsIgnoreCase("")) {
                                showLoadingDialog();
                                submitComment(generalBean, itemId, channelId, year, comment,
                                        rate1, comIndex, opinion);
                            } else
                                getToast(fragmentActivity, getString(R.string.no_comment_write)).show();
                            break;
                    }
                }
            }
        }
    };

    /**
     * Uses the same "array_parcelable" key that onCreate reads.
     */
    public static InnerPagerRatingAndReviewsFragment newInstance(Parcelable[] parcelables) {
        InnerPagerRatingAndReviewsFragment fragment = new InnerPagerRatingAndReviewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Each recognised type overwrites itemId, channelId and year, so the last such
                // object in the array wins. ItemDetails supplies id and yoc, PurchasedItem
                // supplies postId and yoc, and the rest supply postId and creationYear. A
                // GeneralBean only fills generalBean.
                for (Parcelable object : parcelables) {
                    if (object instanceof ChannelItem) {
                        channelItem = (ChannelItem) object;
                        itemId = channelItem.postId;
                        channelId = channelItem.channelId;
                        year = channelItem.creationYear;
                    } else if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof ItemDetails) {
                        itemDetails = (ItemDetails) object;
                        itemId = itemDetails.id;
                        channelId = itemDetails.channelId;
                        year = itemDetails.yoc;
                    } else if (object instanceof RelatedItem) {
                        relatedItem = (RelatedItem) object;
                        itemId = relatedItem.postId;
                        channelId = relatedItem.channelId;
                        year = relatedItem.creationYear;
                    } else if (object instanceof Item) {
                        item = (Item) object;
                        itemId = item.postId;
                        channelId = item.channelId;
                        year = item.creationYear;
                    } else if (object instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) object;
                        itemId = mainSearchItem.postId;
                        channelId = mainSearchItem.channelId;
                        year = mainSearchItem.creationYear;
                    } else if (object instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) object;
                        itemId = purchasedItem.postId;
                        channelId = purchasedItem.channelId;
                        year = purchasedItem.yoc;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inner_pager_rating_reviews, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        fragmentActivity = getActivity();
        // Runs on every view creation, so the chart always reflects the current itemDetails.
        prepare(item, itemDetails, generalBean, relatedItem, channelItem, mainSearchItem);
        // The first view load fetches the page at offSet 1. On recreation the kept adapter, with
        // its rows, is reattached without a request.
        if (generalListAdapter == null) {
            showLoadingDialog();
            requestReviews(generalBean, channelId, itemId, year, offSet);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        }
    }

    /**
     * Number of the first reviews page. requestReviews compares against it to decide between
     * replacing and appending.
     */
    private int offSet = 1;

    private void requestReviews(GeneralBean generalBean, String chid, String itemId, String year, int offSet) {
        // Any offset other than 1 appends. With 10 reviews shown and nextOffset 2, the list
        // becomes those 10 followed by page two's reviews. Offset 1 replaces the list, which is
        // how a reload after a submit drops the extra pages.
        final boolean append = offSet != this.offSet;
        // The task is given the channel id, item id, year, offset as text and stored user id. A
        // null response only closes the dialog and leaves the list and postReviews as they were.
        new RestWebserviceTask(fragmentActivity, WebserviceType.POST_REVIEWS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    postReviews = (PostReviews) response;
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

    private void prepare(Item item, ItemDetails itemDetails, GeneralBean generalBean, RelatedItem relatedItem, ChannelItem channelItem, MainSearchItem mainSearchItem) {
        // With ItemDetails, the chart uses its per-star counts, average rating and total number of
        // raters. Without it, a fixed default string is used with rating "0" and zero raters.
        if (itemDetails != null) {
            chartBean = new ChartBean(itemDetails.postRatePerStart, String.valueOf(itemDetails.rating), itemDetails.postTotalUserRate);
        } else {
            chartBean = new ChartBean("{\"0\":0,\"5\":3,\"4\":5,\"3\":2,\"2\":1,\"1\":3}", "0", 0L);
        }
    }

    /**
     * Rows always follow this order: chart, reviews header, sorted reviews, optional more button,
     * share header, blank Opinion, submit button. A new Opinion is made on each rebuild, so every
     * reload clears the typed comment and stars.
     */
    private void setUpView(PostReviews postReviews, List<CommentPost> posts) {
        List<Listable> items = new ArrayList<>();
        items.add(chartBean);
        RateReviewHeaderBean reviewHeaderBean = new RateReviewHeaderBean(ListHeaderType.REVIEWS);
        items.add(reviewHeaderBean);

        if (posts.size() > 0) {
            // Sorts in place by CommentPost's natural ordering. The list passed in is the same
            // list held in posts, so that list is reordered too.
            sort(posts);
            for (CommentPost p : posts)
                items.add(p);
        }
        // Any nonzero hasmore shows the MORE_REVIEWS button.
        if (postReviews.hasmore != 0)
            items.add(new ListButton(ListButtonType.MORE_REVIEWS));
        RateReviewHeaderBean reviewHeaderBean1 = new RateReviewHeaderBean(ListHeaderType.SHARE_OPINION);
        items.add(reviewHeaderBean1);

        Opinion opinion = new Opinion(0, "");
        items.add(opinion);
        ListButton listButton = new ListButton(ListButtonType.SUBMIT);
        items.add(listButton);


        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        } else {
            generalListAdapter.clear();
            generalListAdapter.addAll(items);
            generalListAdapter.notifyDataSetChanged();
        }
    }

    private void setUpView() {
        List<Listable> items = new ArrayList<>();
        items.add(chartBean);
        Opinion opinion = new Opinion(0, "");
        items.add(opinion);
        ListButton listButton = new ListButton(ListButtonType.SUBMIT);
        items.add(listButton);

        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        } else {
            generalListAdapter.clear();
            generalListAdapter.addAll(items);
            generalListAdapter.notifyDataSetChanged();
        }
    }

    private void sort(List<CommentPost> posts) {
        Collections.sort(posts);
    }

    /**
     * The user id comes from the stored preference, so generalBean may be null. Sends user id,
     * item id, channel id, comment and rating, in that order.
     */
    private void submitComment(GeneralBean generalBean, String itemId, String chid, String year, String comment, int rate, int commentIndex, Opinion opinion) {
        // Sends the stored user id, item id, channel id, comment and rating as text. A null
        // response only closes the dialog and keeps the typed comment. Any other response is
        // checked, and then the comment is blanked and the list redrawn.
        new RestWebserviceTask(fragmentActivity, WebserviceType.SUBMIT_REVIEWS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response, commentIndex);
                    opinion.setComment("");
                    generalListAdapter.notifyDataSetChanged();
                }
            }
        }.execute(PreferencesManager.getUserId(fragmentActivity), itemId, chid, comment, rate + "");
    }

    /**
     * Only GeneralResult responses are acted on. Status 1 shows the message in the user's language
     * and reloads page one, which rebuilds the whole list. Any other status shows the English msg
     * and leaves the list unchanged.
     */
    private void checkResponse(Object response, int comIndex) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1L) {
                if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                    getToast(fragmentActivity, generalResult.msgAr).show();
                } else
                    getToast(fragmentActivity, generalResult.msg).show();
                showLoadingDialog();
                requestReviews(generalBean, channelId, itemId, year, offSet);
            } else
                getToast(fragmentActivity, generalResult.msg).show();
        }
    }
}
