/* Stand-in for Trinea's AutoScrollViewPager (not served here): only what the app calls. */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that, once started, moves one page in its direction every interval; with cycle on
 * it wraps from the last page to the first (or the first to the last).
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final Handler handler = new Handler();
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };
    private long interval = 1500;
    private int direction = RIGHT;
    private boolean cycle;
    private boolean stopScrollWhenTouch;
    private boolean autoScroll;
    private boolean stoppedByTouch;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts scrolling; the first move comes after delayTimeInMills, later ones every interval. */
    public void startAutoScroll(int delayTimeInMills) {
        autoScroll = true;
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, delayTimeInMills);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
        if (next < 0) {
            if (cycle) {
                setCurrentItem(count - 1, false);
            }
        } else if (next >= count) {
            if (cycle) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    /** With stopScrollWhenTouch, a touch pauses scrolling until the finger is lifted. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch && autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stoppedByTouch = true;
                handler.removeCallbacks(scrollStep);
            } else if (stoppedByTouch && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                stoppedByTouch = false;
                handler.postDelayed(scrollStep, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Scrolling pauses while the pager is off screen and goes on when it comes back. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollStep);
            handler.postDelayed(scrollStep, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
