/* Stand-in for WheelView's ArrayWheelAdapter (com.wx.wheelview is not served here): only what the app calls. */
package com.wx.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * One centred TextView per item; the item selected in the WheelView it is shown in takes the
 * style's selected colour and size.
 */
public class ArrayWheelAdapter extends BaseAdapter {
    private static final int TEXT_SIZE_SP = 16;
    private final Context context;
    private List<?> data = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView != null ? (TextView) convertView : new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText(String.valueOf(data.get(position)));
        WheelView wheelView = (WheelView) parent;
        WheelView.WheelViewStyle style = wheelView.getStyle();
        if (position == wheelView.getCurrentPosition()) {
            textView.setTextColor(style.selectedTextColor);
            textView.setTextSize(style.selectedTextSize);
        } else {
            textView.setTextColor(style.textColor);
            textView.setTextSize(TEXT_SIZE_SP);
        }
        return textView;
    }
}
