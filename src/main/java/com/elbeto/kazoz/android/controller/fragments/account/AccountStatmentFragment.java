/*
 * Shows a user's account statement for a date period as a paged list, with an optional balance
 * line chart and a path for buying points that first checks the user's mobile number.
 * onViewCreated sizes the views and calls requestPeriod, which sends the user id and the two
 * displayed date texts. onResponseNewReady then routes each reply by its webservice type:
 * FILTER_PERIOD replaces the list, FILTER_PERIOD_PAGINATION is passed to the base list fragment,
 * and FILTER_PERIOD_STATEMENT swaps the list for the chart. accountStatement collects every
 * transaction loaded so far, so isChartDrawn can rebuild the full list after the chart has been
 * shown. Buying points chains GET_MOBILE, then VERIFY_MOBILE when needed, and ends on one of three
 * other fragments.
 */
package com.elbeto.kazoz.android.controller.fragments.account;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragmentNew;
import com.elbeto.kazoz.android.controller.fragments.GetPointFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.Response;
import com.elbeto.kazoz.android.model.beans.server.AccountStatement;
import com.elbeto.kazoz.android.model.beans.server.AccountStatementChart;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.view.custom.CustomTextView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.dialogs.CusPositiveNegativeAlertDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountStatmentFragment extends BaseListFragmentNew implements View.OnClickListener {

    private LinearLayout start, end;
    private CustomTextView filter_period, start_date, end_date, buy_points, balance_chart;
    private AccountStatement accountStatement;
    private GeneralBean generalBean;
    private Parcelable[] parcelables;
    private DatePickerDialog datePickerDialog;
    private Calendar newCalendar;
    /**
     * startSet and endSet are flipped together by the start and end clicks, so exactly one is true
     * while a picker is open; showDate uses them to decide which date field receives the picked
     * date.
     */
    private boolean startSet;
    private boolean endSet;
    private String startDateTxt;
    private String endDateTxt;
    private LineChart line_chart;
    /**
     * Static, so the flag is shared by every instance of this fragment in the process;
     * FILTER_PERIOD_STATEMENT replies set it and isChartDrawn reads it.
     */
    private static boolean chartDrawn;
    private CusPositiveNegativeAlertDialog pointDialog;
    private int screenWidth;
    private RelativeLayout containerRelativeLayout;

    public AccountStatmentFragment() {
        // Required empty public constructor
    }

    /**
     * The array is stored under "array_parcelable"; onCreate scans it for the GeneralBean whose
     * user id every request sends.
     */
    public static AccountStatmentFragment newInstance(Parcelable[] parcelables) {
        AccountStatmentFragment fragment = new AccountStatmentFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadMore() {
        super.loadMore();

        mIsLoadingMore = true;

        // The dates are sent exactly as the fields display them, in the unpadded year/month/day
        // form from showDate, together with the current mPageIndex.
        String[] values = new String[]{generalBean.getUserid(), start_date.getText().toString(), end_date.getText().toString(), String.valueOf(mPageIndex)};
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(getActivity(), WebserviceType.FILTER_PERIOD_PAGINATION, this);
        runTask(restWebserviceTask, values);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            parcelables = getArguments().getParcelableArray("array_parcelable");

            // If several GeneralBeans are present the last one wins; if none is present
            // generalBean stays null, although every later request reads its user id.
            if (parcelables != null) {
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_statment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Load-more is enabled and the page index reset before the first request, so paging starts
        // at page 1.
        config().hasLoadMore(true);
        mPageIndex = 1;
        // A fresh statement; getItems replaces it wholesale while its transactions list is null
        // and appends to it otherwise.
        accountStatement = new AccountStatement();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();

        newCalendar = Calendar.getInstance();


        start = (LinearLayout) root.findViewById(R.id.start);
        end = (LinearLayout) root.findViewById(R.id.end);
        filter_period = (CustomTextView) root.findViewById(R.id.filter_period);
        start_date = (CustomTextView) root.findViewById(R.id.start_date);
        end_date = (CustomTextView) root.findViewById(R.id.end_date);
        line_chart = (LineChart) root.findViewById(R.id.line_chart);
        buy_points = (CustomTextView) root.findViewById(R.id.buy_points);
        balance_chart = (CustomTextView) root.findViewById(R.id.balance_chart);
        containerRelativeLayout = (RelativeLayout) root.findViewById(R.id.Container_RelativeLayout);

        // The width is in pixels, and each control takes a fraction of it: on a 1080 px screen the
        // date rows get 756 px and the three buttons 432 px each.
        start.getLayoutParams().width = (int) (screenWidth * 0.7f);
        end.getLayoutParams().width = (int) (screenWidth * 0.7f);
        filter_period.getLayoutParams().width = (int) (screenWidth * 0.4f);
        buy_points.getLayoutParams().width = (int) (screenWidth * 0.4f);
        balance_chart.getLayoutParams().width = (int) (screenWidth * 0.4f);

        // Starts in the empty state with both action buttons hidden; a non-empty FILTER_PERIOD
        // reply or page reveals them.
        containerRelativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        buy_points.setVisibility(View.GONE);
        balance_chart.setVisibility(View.GONE);
        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        attachClickListener(this, start, end, filter_period, buy_points, balance_chart);
        // The first request uses whatever text the date fields hold from the layout, because no
        // date has been picked yet.
        requestPeriod();
    }

    /**
     * This uses its own task callback rather than onResponseNewReady, so the reply never reaches
     * the shared response dispatch.
     */
    private void requestGetMobile(final GeneralBean generalBean) {
        new RestWebserviceTask(getContext(), WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean consumedFromCache, boolean networkConnectionError) {
                dismissLoadingDialog();
                checkGetMobileResponse(response);
            }
        }.execute(generalBean.getUserid());

    }

    /**
     * A null reply opens the no-mobile dialog. Otherwise only the first entry is checked: if it is
     * verified, GetPointFragment opens; if not, verification is requested. An empty list does
     * nothing.
     */
    private void checkGetMobileResponse(Object response) {

        if (response == null) {
            viewDialog();
        } else {
            List<GetMobile> getMobiles;
            getMobiles = (List<GetMobile>) response;

            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified) {
                    Parcelable[] parcelables = {generalBean};
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.tempContainer, GetPointFragment.newInstance(parcelables));
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    showLoadingDialog();
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    /**
     * Sends the user id and the mobile's id. A null reply only closes the loading dialog.
     */
    private void requestVerifyMobile(final GetMobile getMobile) {

        new RestWebserviceTask(getContext(), WebserviceType.VERIFY_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean consumedFromCache, boolean networkConnectionError) {

                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkVerify(response, getMobile);
                }
            }
        }.execute(generalBean.getUserid(), getMobile.mobileId);

    }

    /**
     * Status 1 opens VerifyMsisdnFragment with both the bean and the mobile; any other status
     * shows the server's message. A reply that is not a GeneralResult is ignored.
     */
    private void checkVerify(Object response, GetMobile getMobile) {

        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {

                Parcelable[] parcelables = {generalBean, getMobile};
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelables, getMobile.mobileId));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                Toast.makeText(getContext(), generalResult.message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Either button closes the dialog, but only the positive one navigates, to SubMsisdnFragment.
     */
    private View.OnClickListener onDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pointDialog.dismiss();

            switch (v.getId()) {
                case R.id.btn_positive:

                    Parcelable[] parcelables = {generalBean};
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(parcelables));
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                    break;
            }
        }
    };

    private void viewDialog() {
        pointDialog = new CusPositiveNegativeAlertDialog(getContext(), onDialogClick);
        // Touching outside the dialog cannot dismiss it, so it only closes through its buttons.
        pointDialog.setCanceledOnTouchOutside(false);
        pointDialog.draw(getString(R.string.no_mobile), R.string.ok, R.string.cancel);
        pointDialog.show();
    }

    /**
     * Each point takes its index as x and its newBalance, parsed as a float, as y; balances "10",
     * "25" and "5" become (0,10), (1,25) and (2,5). A non-numeric balance makes Float.valueOf
     * throw NumberFormatException.
     */
    private void drawLineChart(List<AccountStatementChart> accountStatementCharts) {

        setLoadingUtilsState(LoadingUtils.State.DONE);

        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < accountStatementCharts.size(); i++) {
            values.add(new Entry(Float.valueOf(accountStatementCharts.get(i).newBalance), i));
            labels.add(accountStatementCharts.get(i).time);
        }
        LineDataSet dataSet = new LineDataSet(values, "");
        // The labels are matched to the entries by index and become the x-axis captions.
        LineData data = new LineData(labels, dataSet);
        dataSet.setColor(getActivity().getResources().getColor(R.color.colorPrim));
        dataSet.setDrawCubic(true);
        dataSet.setDrawFilled(false);

        // Hiding the right axis leaves the balance scale only on the left.
        YAxis yAxis = line_chart.getAxisRight();
        yAxis.setEnabled(false);

        XAxis xAxis = line_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setTextSize(1.0f);
        xAxis.setAvoidFirstLastClipping(true);

        line_chart.setData(data);
        // The y-axis animation runs for 5000 ms.
        line_chart.animateY(5000);
        line_chart.setPinchZoom(true);
        line_chart.setDrawGridBackground(false);
        line_chart.setClickable(false);
        line_chart.setScaleEnabled(true);
        line_chart.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        line_chart.setDescription("");
        line_chart.getLegend().setEnabled(false);
        line_chart.invalidate();


        // onClick hides the chart on every click, so it has to be made visible again here.
        if (line_chart.getVisibility() == View.GONE) {
            line_chart.setVisibility(View.VISIBLE);
        }
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {

            // picker months are zero-based
            showDate(year, monthOfYear + 1, dayOfMonth);
        }
    };


    /**
     * Builds the text without zero padding (month 3, day 5 ends in "/3/5"). Later requests send
     * this text, so its format is what the server receives.
     */
    private void showDate(int year, int month, int day) {

        if (startSet) {
            startDateTxt = year + "/" + month + "/" + day;
            start_date.setText(startDateTxt);
            start_date.setGravity(Gravity.CENTER);
        }

        if (endSet) {
            endDateTxt = year + "/" + month + "/" + day;
            end_date.setText(endDateTxt);
            end_date.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {

        // Any click on a listened view hides the chart, the date fields included, so the chart
        // only stays up until the next interaction.
        if (line_chart.getVisibility() == View.VISIBLE) {
            line_chart.setVisibility(View.GONE);
        }

        switch (v.getId()) {
            case R.id.start:

                startSet = true;
                endSet = false;

                // newCalendar is set once in onViewCreated, so each picker opens on that date
                // rather than on the date picked last.
                datePickerDialog = new DatePickerDialog(getActivity(), myDateListener, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;

            case R.id.end:

                startSet = false;
                endSet = true;

                datePickerDialog = new DatePickerDialog(getActivity(), myDateListener, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;

            case R.id.filter_period:
                // The index is reset to 1 so that a new period starts paging from its first page.
                mPageIndex = 1;

                requestPeriod();

                break;

            // Uses the same user id and date texts as the list request, but asks for chart data
            // instead.
            case R.id.balance_chart:
                showLoadingDialog();
                String[] values = new String[]{generalBean.getUserid(), start_date.getText().toString(), end_date.getText().toString()};
                RestWebserviceTask restWebserviceTask = new RestWebserviceTask(getActivity(), WebserviceType.FILTER_PERIOD_STATEMENT, this);
                runTask(restWebserviceTask, values);

                break;

            case R.id.buy_points:
                requestGetMobile(generalBean);

                break;


            default:
                break;
        }
    }

    private void requestPeriod() {

        showLoadingDialog();

        String[] values = new String[]{generalBean.getUserid(), start_date.getText().toString(), end_date.getText().toString()};
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(getActivity(), WebserviceType.FILTER_PERIOD, this);
        runTask(restWebserviceTask, values);
    }

    /**
     * Picks how to handle a reply by the webservice type that produced it.
     */
    @Override
    public void onResponseNewReady(Response response) {
        switch (response.webserviceType) {
            // Pagination is left to the base class, which is expected to call getItems for the new
            // page.
            case FILTER_PERIOD_PAGINATION:
                super.onResponseNewReady(response);
                dismissLoadingDialog();
                break;
            case FILTER_PERIOD:

                // Replaces the list rather than appending to it. The adapter's items are cleared
                // before drawItems receives either the new transactions or an empty list. A null
                // statement only closes the dialog and leaves the list unchanged.
                List<Listable> items = new ArrayList<>();
                dismissLoadingDialog();

                AccountStatement statement = (AccountStatement) response.result;

                if (statement != null) {
                    accountStatement = statement;

                    if (generalStickyListAdapter != null) {
                        generalStickyListAdapter.getItems().clear();
                    }

                    if (accountStatement.transactions.isEmpty()) {
                        containerRelativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        buy_points.setVisibility(View.GONE);
                        balance_chart.setVisibility(View.GONE);
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        containerRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
                        buy_points.setVisibility(View.VISIBLE);
                        balance_chart.setVisibility(View.VISIBLE);
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        items.addAll(accountStatement.transactions);
                    }

                    drawItems(items);

                    dismissLoadingDialog();

                }
                break;
            // With data, the list items are cleared so the chart stands alone, and chartDrawn
            // becomes true. A null or empty reply only sets chartDrawn to false and leaves the
            // list as it was.
            case FILTER_PERIOD_STATEMENT:
                dismissLoadingDialog();
                List<AccountStatementChart> accountStatementCharts = (List<AccountStatementChart>) response.result;

                if (accountStatementCharts != null && accountStatementCharts.size() > 0) {
                    if (generalStickyListAdapter != null) {
                        generalStickyListAdapter.getItems().clear();
                    }
                    drawLineChart(accountStatementCharts);
                    chartDrawn = true;
                } else {
                    chartDrawn = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the page to accountStatement so the whole history can be redrawn later, but returns
     * only this page's transactions. An empty page switches the screen to the no-data state and
     * hides the buttons.
     */
    @Override
    protected List<Listable> getItems(Object result) {
        List<Listable> items = new ArrayList<>();
        AccountStatement page = (AccountStatement) result;
        if (accountStatement.transactions == null) {
            accountStatement = page;
        } else {
            accountStatement.transactions.addAll(page.transactions);
        }

        if (page.transactions.isEmpty()) {
            containerRelativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            buy_points.setVisibility(View.GONE);
            balance_chart.setVisibility(View.GONE);
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);

        } else {
            containerRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
            buy_points.setVisibility(View.VISIBLE);
            balance_chart.setVisibility(View.VISIBLE);
            setLoadingUtilsState(LoadingUtils.State.DONE);
            items.addAll(page.transactions);
        }
        return items;
    }


    /**
     * When the chart was drawn and is still visible, this redraws the list from every accumulated
     * transaction, hides the chart and returns true. In any other case it changes nothing and
     * returns false.
     */
    public boolean isChartDrawn() {
        if (chartDrawn && line_chart.getVisibility() == View.VISIBLE) {
            List<Listable> items = new ArrayList<>();
            items.addAll(accountStatement.transactions);
            drawItems(items);
            line_chart.setVisibility(View.GONE);
            return chartDrawn;
        } else {
            return false;
        }
    }
}
