/*
 * Draws a rating summary: the average rating, the total number of raters, and five bars, one per
 * star level, whose heights stand for the count at that level. draw casts the Listable to
 * ChartBean and sizes the bars through prepareArrayRate. prepareArrayRate parses the ratePerStar
 * JSON into a map from star key to count and hands each non-"0" key to setHeightview.
 * setHeightview passes keys "1" to "5" to drawHieght, which picks a height dimension from the
 * count and a bar from the star. Heights are written straight into each bar's existing layout
 * params. No click callback is attached to this row.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.model.beans.apps.ChartBean;

import java.util.HashMap;

import org.json.JSONException;

public class RatReviewChartViewHolder extends BaseViewHolder {


    /**
     * Bars for stars 1 to 5, looked up from R.id.rate_1 to R.id.rate_5; only their height is
     * changed.
     */
    View rate1, rate2, rate3, rate4, rate5;
    TextView rate_value, rate_total;

    public RatReviewChartViewHolder(View itemView, final OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        rate1 = itemView.findViewById(R.id.rate_1);
        rate2 = itemView.findViewById(R.id.rate_2);
        rate3 = itemView.findViewById(R.id.rate_3);
        rate4 = itemView.findViewById(R.id.rate_4);
        rate5 = itemView.findViewById(R.id.rate_5);

        rate_value = (TextView) itemView.findViewById(R.id.rate_value);
        rate_total = (TextView) itemView.findViewById(R.id.total_value);


    }


    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        ChartBean item = (ChartBean) listable;
        Context context = itemView.getContext();


        // Only bars whose star key is in the map are resized, so any other bar keeps the height it
        // already had.
        prepareArrayRate(context, item);

        rate_value.setText(item.rating);

        // Concatenating with a String turns the total into text before it reaches setText.
        rate_total.setText(item.postTotalUserRate + "");
    }

    private void prepareArrayRate(Context context, ChartBean item) {
        try {
            // If the JSON cannot be parsed, the stack trace is printed and no bar is resized.
            HashMap<String, Integer> map = AppUtils.jsonToMap(item.ratePerStar);

            // HashMap order is unspecified, but each key sets a different bar, so the order of
            // visits does not change the result.
            for (String val : map.keySet()
                    ) {
                if (!val.equalsIgnoreCase("0"))
                    setHeightview(context, map, val);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setHeightview(Context context, HashMap<String, Integer> map, String val) {


        // Key "0" sets all five bars to the rate0 height.
        if (val.equalsIgnoreCase("0")) {
            rate1.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate0);
            rate2.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate0);
            rate3.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate0);
            rate4.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate0);
            rate5.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate0);
        } else if (val.equalsIgnoreCase("1")) {

            // Passes the count stored under the key together with the key as a number. For
            // example, the entry {"4": 2} calls drawHieght(context, 2, 4). Keys other than "0" to
            // "5" change nothing.
            drawHieght(context, map.get(val), Integer.parseInt(val));
        } else if (val.equalsIgnoreCase("2")) {

            drawHieght(context, map.get(val), Integer.parseInt(val));
        } else if (val.equalsIgnoreCase("3")) {

            drawHieght(context, map.get(val), Integer.parseInt(val));
        } else if (val.equalsIgnoreCase("4")) {

            drawHieght(context, map.get(val), Integer.parseInt(val));
        } else if (val.equalsIgnoreCase("5")) {
            drawHieght(context, map.get(val), Integer.parseInt(val));
        }

    }

    /**
     * The count chooses the dimension (1 gives R.dimen.rate1, up to 5 giving R.dimen.rate5) and
     * val chooses the bar. For example, count 3 with val 2 sets rate2 to the rate3 height. Counts
     * outside 1 to 5, including 0, leave the bar as it was. A null count throws a
     * NullPointerException when the switch unboxes it. getDimension returns pixels as a float, and
     * the int cast drops the fraction.
     */
    private void drawHieght(Context context, Integer count, Integer val) {
        switch (count) {
            case 1:
                switch (val) {
                    case 1:
                        rate1.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate1);
                        break;
                    case 2:
                        rate2.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate1);
                        break;
                    case 3:
                        rate3.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate1);
                        break;
                    case 4:
                        rate4.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate1);
                        break;
                    case 5:
                        rate5.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate1);
                        break;
                }
                break;
            case 2:
                switch (val) {
                    case 1:
                        rate1.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate2);
                        break;
                    case 2:
                        rate2.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate2);
                        break;
                    case 3:
                        rate3.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate2);
                        break;
                    case 4:
                        rate4.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate2);
                        break;
                    case 5:
                        rate5.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate2);
                        break;
                }
                break;
            case 3:
                switch (val) {
                    case 1:
                        rate1.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate3);
                        break;
                    case 2:
                        rate2.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate3);
                        break;
                    case 3:
                        rate3.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate3);
                        break;
                    case 4:
                        rate4.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate3);
                        break;
                    case 5:
                        rate5.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate3);
                        break;
                }
                break;
            case 4:
                switch (val) {
                    case 1:
                        rate1.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate4);
                        break;
                    case 2:
                        rate2.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate4);
                        break;
                    case 3:
                        rate3.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate4);
                        break;
                    case 4:
                        rate4.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate4);
                        break;
                    case 5:
                        rate5.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate4);
                        break;
                }
                break;
            case 5:
                switch (val) {
                    case 1:
                        rate1.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate5);
                        break;
                    case 2:
                        rate2.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate5);
                        break;
                    case 3:
                        rate3.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate5);
                        break;
                    case 4:
                        rate4.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate5);
                        break;
                    case 5:
                        rate5.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rate5);
                        break;
                }
                break;
        }
    }

}
