/*
 * Shows a rating chart, one item's reviews page by page, and a form for posting a star rating and
 * a comment. onCreate takes the item's id, channel id and year from whichever item types the
 * argument array holds. onViewCreated builds the chart in prepare and, if no adapter exists yet,
 * loads the first page through requestReviews. Each response goes through setUpView, which
 * rebuilds the whole list in a fixed order and fills or refills the single adapter. The click
 * callback handles star taps on the Opinion row, loading more reviews and submitting, and a
 * successful submit reloads the first page.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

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

public class RatingAndReviewsFragment extends BaseListFragment {
    private static final String TAG = RatingAndReviewsFragment.class.getSimpleName();
    private String itemId, channelId, year;
    /**
     * Reviews shown so far. requestReviews replaces this list with the new page or, when
     * appending, with the old list followed by the new page.
     */
    private List<CommentPost> posts;
    private GeneralListAdapter generalListAdapter;
    private FragmentActivity fragmentActivity;
    private ChartBean chartBean;
    private Parcelable[] parcelables;
    /**
     * offSet stays at 1 and marks the first page: requestReviews compares the requested offset
     * with it to choose between replacing and appending. rateStar keeps the last star count
     * tapped.
     */
    private int rateStar, offSet = 1;

    // Items
    private RelatedItem relatedItem;
    private PurchasedItem purchasedItem;
    private ItemDetails itemDetails;
    private GeneralBean generalBean;
    private ChannelItem channelItem;
    private MainSearchItem mainSearchItem;
    /**
     * Latest server response. The MORE_REVIEWS handler reads nextOffset from it, and that button
     * only appears after setUpView has run on a response, so it is set by then.
     */
    private PostReviews postReviews;

    public static RatingAndReviewsFragment newInstance(Parcelable[] parcelables) {
        RatingAndReviewsFragment fragment = new RatingAndReviewsFragment();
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
            if (parcelables != null) {
                // Each element is matched by its type. ItemDetails and PurchasedItem supply the
                // year from yoc, the others from creationYear, and a later element overrides ids
                // and year set by an earlier one.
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
        return inflater.inflate(R.layout.fragment_rating_reviews, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated");

        fragmentActivity = getActivity();
        // The chart is rebuilt on every view creation, from itemDetails only, before any list is
        // shown.
        prepare(itemDetails, generalBean, relatedItem, channelItem, mainSearchItem);
        // An existing adapter already holds the last list, so the new RecyclerView only needs a
        // layout manager and the adapter. Otherwise the loading dialog stays up until the first
        // page answers.
        if (generalListAdapter == null) {
            showLoadingDialog();
            requestReviews(generalBean, channelId, itemId, year, offSet);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        }
    }

    private void requestReviews(GeneralBean generalBean, String chid, String itemId, String year, int offSet) {
        // Asking for page 1 replaces the list, and any other offset appends. For example,
        // nextOffset 2 sets append, so 10 shown reviews plus 10 returned give 20 rows. The reload
        // after a submit passes 1 and starts over.
        final boolean append = offSet != this.offSet;
        // The task receives channel id, item id, year, the offset as text and the stored user id,
        // in that order.
        new RestWebserviceTask(fragmentActivity, WebserviceType.POST_REVIEWS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                // The dialog is dismissed in both branches so a failed request does not leave it
                // showing. A null response keeps the current list.
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    postReviews = (PostReviews) response;
                    List<CommentPost> previous = posts;
                    posts = postReviews.comments;
                    if (append) {
                        // Builds a new list, so the earlier list is left unchanged while the new
                        // page is added after its rows.
                        List<CommentPost> merged = new ArrayList<>(previous);
                        merged.addAll(posts);
                        posts = merged;
                    }
                    setUpView(postReviews, posts);
                }
            }
        }.execute(chid, itemId, year, "" + offSet, PreferencesManager.getUserId(fragmentActivity));
    }

    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG, "Click Item");

            // Every click stops here with a login prompt while no user id is stored, so no stars
            // can be set and nothing can be sent.
            if (PreferencesManager.getUserId(fragmentActivity) == null) {
                getToast(fragmentActivity, getString(R.string.please_login_to_submit)).show();
                return;
            }
            if (listableItem instanceof Opinion) {
                Opinion opinion = (Opinion) listableItem;
                // The star view's tag holds a zero-based index, so tag 2 becomes a 3-star rating.
                // The rating is written onto the Opinion row itself, which SUBMIT reads later, and
                // only that row is redrawn.
                int index = (int) view.getTag();
                rateStar = index + 1;
                opinion.rating = index + 1;
                generalListAdapter.notifyItemChanged(position);
            } else if (listableItem instanceof ListButton) {
                ListButton listButton = (ListButton) listableItem;
                switch (listButton.listButtonType) {
                    case MORE_REVIEWS: {
                        showLoadingDialog();
                        // The response rebuilds the whole list from the reviews shown plus the page
                        // at nextOffset.
                        requestReviews(generalBean, channelId, itemId, year, postReviews.nextOffset);
                    }
                    break;
                    case SUBMIT: {
                        String commentTxt = "";
                        Opinion opinion = null;
                        int rate = 0;
                        List<Listable> items = generalListAdapter.getItems();
                        // i ends as the one-based position of the first Opinion row, where the
                        // loop stops. With two reviews and no more button that is 6: chart,
                        // header, two reviews, opinion header, Opinion. With no Opinion row,
                        // commentTxt stays empty and the toast is shown.
                        int i = 0;

                        for (Listable listable : items) {
                            i++;
                            if (listable instanceof Opinion) {
                                opinion = (Opinion) listable;
                                commentTxt = opinion.getComment();
                                rate = opinion.getRating();
                                break;
                            }
                        }
                        // An empty comment blocks the submit even when stars were set, so a rating
                        // is never sent on its own.
                        if (!commentTxt.equalsIgnoreCase("")) {
                            showLoadingDialog();
                            submitComment(generalBean, itemId, channelId, year, commentTxt, rate, i, opinion);
                        } else {
                            getToast(fragmentActivity, getString(R.string.no_comment_write)).show();
                        }

                    }
                    break;
                }
            }
        }
    };

    /**
     * When itemDetails is present, builds the chart from the item's per-star rates, average rating
     * and total raters. Otherwise it uses a JSON map with zero for each star key 0 to 5, an
     * average of "0" and zero raters.
     */
    private void prepare(ItemDetails itemDetails, GeneralBean generalBean, RelatedItem relatedItem, ChannelItem channelItem, MainSearchItem mainSearchItem) {
        if (itemDetails != null) {
            chartBean = new ChartBean(itemDetails.postRatePerStart, String.valueOf(itemDetails.rating), itemDetails.postTotalUserRate);
        } else {
            chartBean = new ChartBean("{\"0\":0,\"5\":0,\"4\":0,\"3\":0,\"2\":0,\"1\":0}", "0", 0L);
        }
    }

    /**
     * Row order is fixed: chart, reviews header, sorted reviews, a MORE_REVIEWS button only when
     * hasmore is nonzero, opinion header, a fresh empty Opinion row and the SUBMIT button. Because
     * the Opinion row is recreated on every rebuild, loading more reviews also clears any stars or
     * text entered in it.
     */
    private void setUpView(PostReviews postReviews, List<CommentPost> posts) {
        List<Listable> items = new ArrayList<>();
        items.add(chartBean);
        items.add(new RateReviewHeaderBean(ListHeaderType.REVIEWS));

        if (posts.size() > 0) {
            sort(posts);
            for (CommentPost post : posts) {
                items.add(post);
            }
        }
        if (postReviews.hasmore != 0L) {
            items.add(new ListButton(ListButtonType.MORE_REVIEWS));
        }
        items.add(new RateReviewHeaderBean(ListHeaderType.SHARE_OPINION));
        items.add(new Opinion(0, ""));
        items.add(new ListButton(ListButtonType.SUBMIT));

        // The adapter is created once. Later calls swap its contents so the same adapter and click
        // callback keep serving the list.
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

    /**
     * Builds a shorter list with only the chart, an empty Opinion row and SUBMIT, using the same
     * create-or-refill step.
     */
    private void setUpView() {
        List<Listable> items = new ArrayList<>();
        items.add(chartBean);
        items.add(new Opinion(0, ""));
        items.add(new ListButton(ListButtonType.SUBMIT));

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

    /**
     * Sorts in place by CommentPost's natural order, so whatever list is passed is reordered,
     * including the one held in posts.
     */
    private void sort(List<CommentPost> posts) {
        Collections.sort(posts);
    }

    private void submitComment(GeneralBean generalBean, String itemId, String channelId, String year, String commentTxt, int rate, int index, Opinion opinion) {
        // Sends the stored user id, item id, channel id, comment text and rating as text, in that
        // order.
        new RestWebserviceTask(fragmentActivity, WebserviceType.SUBMIT_REVIEWS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    // On success, checkResponse starts a reload of the first page, which later
                    // rebuilds the list with a new empty Opinion row.
                    checkResponse(response, index);

                    // Clearing the comment on the existing Opinion row and redrawing empties the
                    // form whatever the status. The rating stays set on that row.
                    opinion.setComment("");
                    generalListAdapter.notifyDataSetChanged();
                }
            }
        }.execute(PreferencesManager.getUserId(fragmentActivity), itemId, channelId, commentTxt, "" + rate);
    }

    private void checkResponse(Object response, int index) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;

            // Status 1 counts as success: the message is shown in Arabic or in the default text
            // according to the stored language, and reviews reload from offset 1, replacing the
            // list. Any other status shows msg, and a response that is not a GeneralResult shows
            // nothing.
            if (generalResult.status == 1) {
                if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                    getToast(fragmentActivity, generalResult.msgAr).show();
                } else {
                    getToast(fragmentActivity, generalResult.msg).show();
                }
                requestReviews(generalBean, channelId, itemId, year, offSet);
            } else {
                getToast(getActivity(), generalResult.msg).show();
            }
        }
    }
}
