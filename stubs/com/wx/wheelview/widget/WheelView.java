/* Stand-in for WheelView (com.wx.wheelview is not served here): only what the app calls. */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * A plain list in place of a wheel: it shows the data it is given, highlights the selected item,
 * selects an item when it is tapped and reports taps and selections to its listeners.
 */
public class WheelView extends ListView {

    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int holoBorderColor = Color.GRAY;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int selectedTextSize = 16;
    }

    public interface OnWheelItemClickListener {
        void onItemClick(int position, Object o);
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    private ArrayWheelAdapter wheelAdapter;
    private WheelViewStyle style = new WheelViewStyle();
    private int currentPosition = -1;
    private boolean wheelClickable;
    private OnWheelItemClickListener onWheelItemClickListener;
    private OnWheelItemSelectedListener onWheelItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (wheelClickable && onWheelItemClickListener != null) {
                    onWheelItemClickListener.onItemClick(position, wheelAdapter.getItem(position));
                }
                setSelection(position);
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        wheelAdapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<?> data) {
        wheelAdapter.setData(data);
    }

    /** Only the Holo look exists here: a divider line in the style's holoBorderColor. */
    public void setSkin(Skin skin) {
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        setDivider(new ColorDrawable(style.holoBorderColor));
        setDividerHeight(1);
        if (wheelAdapter != null) {
            wheelAdapter.notifyDataSetChanged();
        }
    }

    public WheelViewStyle getStyle() {
        return style;
    }

    /** A plain list does not wrap around, so looping has no effect here. */
    public void setLoop(boolean loop) {
    }

    public void setWheelClickable(boolean clickable) {
        wheelClickable = clickable;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        onWheelItemClickListener = listener;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        onWheelItemSelectedListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Selects, scrolls to and reports the item; a position outside the data is ignored. */
    @Override
    public void setSelection(int position) {
        if (wheelAdapter == null || position < 0 || position >= wheelAdapter.getCount()) {
            return;
        }
        currentPosition = position;
        super.setSelection(position);
        wheelAdapter.notifyDataSetChanged();
        if (onWheelItemSelectedListener != null) {
            onWheelItemSelectedListener.onItemSelected(position, wheelAdapter.getItem(position));
        }
    }
}
