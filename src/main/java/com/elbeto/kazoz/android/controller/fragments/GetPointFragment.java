/*
 * Lets the user buy points. On view creation it requests price options via GET_POINTS for the user
 * in the GeneralBean from the arguments, lists them, and marks the tapped row as selected. Confirm
 * sends BUY_POINTS for the selected price. If the purchase succeeds, it fetches the balance via
 * GET_USER_BALANCE, stores a changed balance, posts a PointEvent and pops the back stack.
 * Swipe-to-refresh repeats the price request and replaces the list rows. The callbacks share
 * prices, selectedPrice and generalListAdapter.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.BuyPoints;
import com.elbeto.kazoz.android.model.beans.server.GetPoint;
import com.elbeto.kazoz.android.model.beans.server.Price;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetPointFragment extends BaseListFragment implements Tempcontainer {
    private LinearLayout confirm;
    private LinearLayout cancel;
    /**
     * Stays null until a row is tapped; confirm refuses to proceed while it is null.
     */
    private Price selectedPrice;
    /**
     * Prices from the latest response. The rows are built from these same Price objects in the
     * same order, so an index into this list matches the row position.
     */
    private List<Price> prices;
    private GeneralListAdapter generalListAdapter;
    private GetPoint getPoint;
    private SwipeRefreshLayout refreshLayout;
    private GeneralBean generalBean;
    private Parcelable parcels[];

    /**
     * The array must include a GeneralBean, because every request reads the user id and other
     * fields from it.
     */
    public static GetPointFragment newInstance(Parcelable[] parcelables) {
        GetPointFragment fragment = new GetPointFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcels = getArguments().getParcelableArray("array_parcelable");
            if (parcels != null) {
                // If several GeneralBeans are present, the last one wins. If there are none,
                // generalBean stays null, and requestPoint in onViewCreated dereferences it.
                for (Parcelable object : parcels) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_point, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
        confirm = (LinearLayout) root.findViewById(R.id.confirm);
        cancel = (LinearLayout) root.findViewById(R.id.cancel);
        attachClickListener(function, confirm, cancel);
        // The dialog shown here is dismissed in both branches of requestPoint's callback.
        showLoadingDialog();
        requestPoint(generalBean);
    }

    private void requestPoint(final GeneralBean generalBean) {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_POINTS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                // A null response switches the loading view to NO_DATA.
                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA, getResources().getColor(R.color.white));
                } else {
                    dismissLoadingDialog();
                    getPoint = (GetPoint) response;
                    List<Listable> generalListables = new ArrayList<Listable>();
                    prices = getPoint.prices;
                    // An empty price list leaves the recycler view as it is and changes no loading
                    // state.
                    if (prices.size() >= 1) {

                        for (int i = 0; i < prices.size(); i++) {
                            Price price = prices.get(i);
                            // Each row is tagged GET_POINT, the unchecked type that onItemClicked
                            // also uses.
                            price.listItemType = ListItemType.GET_POINT;
                            generalListables.add(price);
                        }

                        // The adapter, layout manager and item decoration are set up only once.
                        // The first-load path never updates an adapter that already exists.
                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(getActivity(), generalListables, onItemClickCallback);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.point_offset);
                            recyclerView.addItemDecoration(itemDecoration);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                    }
                }
            }
        }.execute(generalBean.getUserid(), generalBean.getCountry(), generalBean.getOperatorId());
    }

    /**
     * Differs from requestPoint in four ways: it stops the refresh spinner instead of a dialog,
     * sets NO_DATA for an empty list, sets DONE for a non-empty one, and refills an existing
     * adapter.
     */
    private void requestPointRefresh(final GeneralBean generalBean) {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_POINTS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA, getResources().getColor(R.color.white));
                } else {
                    refreshLayout.setRefreshing(false);
                    getPoint = (GetPoint) response;
                    List<Listable> generalListables = new ArrayList<Listable>();
                    prices = getPoint.prices;
                    if (prices.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA, getResources().getColor(R.color.white));
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE, getResources().getColor(R.color.white));
                        for (int i = 0; i < prices.size(); i++) {
                            Price price = prices.get(i);
                            price.listItemType = ListItemType.GET_POINT;
                            generalListables.add(price);
                        }
                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(getActivity(), generalListables, onItemClickCallback);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.point_offset);
                            recyclerView.addItemDecoration(itemDecoration);
                            recyclerView.setAdapter(generalListAdapter);
                        } else {
                            // Clears the existing adapter, refills it with the new rows and
                            // redraws them in place.
                            generalListAdapter.clear();
                            generalListAdapter.addAll(generalListables);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute(generalBean.getUserid(), generalBean.getCountry(), generalBean.getOperatorId());
    }

    /**
     * Sends the user id, country id and price id. The loading dialog was shown by the confirm
     * click and is dismissed in both outcomes; a null response shows no message.
     */
    private void requestConfirm(final GeneralBean generalBean, final Price price) {
        new RestWebserviceTask(getActivity(), WebserviceType.BUY_POINTS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response, generalBean, price);
                }
            }
        }.execute(generalBean.getUserid(), generalBean.getCountryId(), price.id);
    }

    /**
     * Status 1 counts as success: the server message is shown and a balance check follows under a
     * new loading dialog. Any other status only shows the message. A response that is not a
     * BuyPoints does nothing.
     */
    private void checkResponse(Object response, GeneralBean generalBean, Price price) {
        if (response instanceof BuyPoints) {
            BuyPoints buyPoints = (BuyPoints) response;
            if (buyPoints.status == 1) {
                getToast(getActivity(), buyPoints.message).show();
                showLoadingDialog();
                checkUserBalance(generalBean);
            } else {
                getToast(getActivity(), buyPoints.message).show();
            }
        }
    }

    /**
     * Runs only after a successful purchase, and dismisses the dialog that checkResponse showed.
     */
    private void checkUserBalance(final GeneralBean generalBean) {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkUserBalanceResponse(response);
                }
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * Compares the stored point string, parsed as a double, with the server balance. For example,
     * stored "100" and a balance of 150.0 differ, so the code shows a toast, stores "150.0",
     * updates the bean, posts a PointEvent and pops back. Equal values only show the toast and pop
     * back. A stored value that is not numeric makes parseDouble throw. A response that is not a
     * Balance leaves the screen open.
     */
    private void checkUserBalanceResponse(Object response) {
        if (response instanceof Balance) {
            Balance balance = (Balance) response;
            if (Double.parseDouble(PreferencesManager.getUserPoint(getActivity())) != balance.userBalance) {
                getToast(getActivity(), getString(R.string.new_balance) + balance.userBalance).show();
                PreferencesManager.setUserPoint(getActivity(), String.valueOf(balance.userBalance));
                generalBean.setUserpoints(String.valueOf(balance.userBalance));
                PointEvent pointEvent = new PointEvent();
                EventBus.getDefault().post(pointEvent);
                getFragmentManager().popBackStack();
            } else {
                getToast(getActivity(), getString(R.string.new_balance) + balance.userBalance).show();
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Pull-to-refresh refetches prices without the loading dialog.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestPointRefresh(generalBean);
        }
    };

    /**
     * Confirm needs a selected price, otherwise it shows a "choose point" toast. Cancel pops the
     * back stack without a request.
     */
    View.OnClickListener function = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    if (selectedPrice != null) {
                        showLoadingDialog();
                        requestConfirm(generalBean, selectedPrice);
                    } else {
                        getToast(getActivity(), getString(R.string.choose_point)).show();
                    }
                    break;
                case R.id.cancel:
                    getFragmentManager().popBackStack();
                    break;
            }
        }
    };

    /**
     * Walks every price and marks only the tapped position GET_POINT_CHECK_ITEM, resetting the
     * others to GET_POINT and notifying each row. For example, a tap on position 2 of 4 rows
     * checks row 2, unchecks rows 0, 1 and 3, and makes four notifyItemChanged calls.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {

            if (listableItem instanceof Price) {
                for (int i = 0; i < prices.size(); i++) {
                    if (i == position) {
                        selectedPrice = prices.get(i);
                        prices.get(i).listItemType = ListItemType.GET_POINT_CHECK_ITEM;
                        generalListAdapter.notifyItemChanged(i);
                    } else {
                        prices.get(i).listItemType = ListItemType.GET_POINT;
                        generalListAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    };

}
