package com.elbeto.kazoz.android.view.custom;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;

/**
 * Shows or hides a "no data" message over a screen. The message view is added to the given
 * container, so it is drawn over the content in a FrameLayout or RelativeLayout.
 */
public class LoadingUtils {

    public enum State {
        NO_DATA, DONE
    }

    private TextView noDataView;

    public LoadingUtils(ViewGroup container) {
        noDataView = new TextView(container.getContext());
        noDataView.setText(R.string.no_data_avalible);
        noDataView.setGravity(Gravity.CENTER);
        noDataView.setVisibility(View.GONE);
        container.addView(noDataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setState(State state) {
        noDataView.setVisibility(state == State.NO_DATA ? View.VISIBLE : View.GONE);
    }

    public void setState(State state, int textColor) {
        noDataView.setTextColor(textColor);
        setState(state);
    }
}
