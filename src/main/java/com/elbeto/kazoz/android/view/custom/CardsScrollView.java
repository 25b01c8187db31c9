/*
 * Passes each horizontal scroll change, with new and old offsets, on to one optional listener.
 * Setting a new listener replaces the old one.
 */
package com.elbeto.kazoz.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll change to its listener.
 */
public class CardsScrollView extends HorizontalScrollView {

    public interface MyScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private MyScrollViewListener myScrollViewListener;

    public CardsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollViewListener(MyScrollViewListener myScrollViewListener) {
        this.myScrollViewListener = myScrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the view has finished its own scroll handling before the listener
        // hears of the change.
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, scrolling works as usual and the report is simply skipped.
        if (myScrollViewListener != null) {
            myScrollViewListener.onScrollChanged(x, y, oldx, oldy);
        }
    }
}
