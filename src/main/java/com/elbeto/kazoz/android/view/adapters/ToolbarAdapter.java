/*
 * Installs a Toolbar as the activity's action bar and fills it through chained calls. withLayout
 * replaces the toolbar's content with an inflated layout and shows the stored user name, points
 * and currency. withItems then binds up to ICONS_COUNT checkable icons to ToolbarItems in a map
 * that setItemChecked uses. Call withClickListener and withLayout before withItems, because
 * withItems attaches the current listener and reads the inflated layout.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.enums.ToolbarItem;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToolbarAdapter {

    /**
     * Minimum number of items withItems requires, and the maximum number of icon views it binds.
     */
    public final static int ICONS_COUNT = 4;

    private Map<ToolbarItem, CheckableImageView> iconsMap;
    private Context mContext;
    private Toolbar mToolbar;
    private View.OnClickListener mOnClickListener;

    /**
     * For any context other than an AppCompatActivity, mContext and mToolbar stay null and nothing
     * is installed.
     */
    public ToolbarAdapter(Context context, Toolbar toolbar) {
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).setSupportActionBar(toolbar);

            mContext = context;
            mToolbar = toolbar;

        }
    }

    /**
     * Stored only. It reaches the icons when withItems runs, so a listener set afterwards is not
     * attached.
     */
    public ToolbarAdapter withClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;

        return this;
    }

    public ToolbarAdapter withLayout(int layout, GeneralBean generalBean) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching, then added by hand after the old children are removed, so
        // the toolbar holds exactly this one child.
        LinearLayout layoutView = (LinearLayout) inflater.inflate(layout, mToolbar, false);
        mToolbar.removeAllViews();
        mToolbar.addView(layoutView);
        TextView textView = (TextView) mToolbar.findViewById(R.id.user_name);
        // The name, points and currency are filled only when a user id is stored. Otherwise the
        // inflated views keep their layout defaults.
        if (PreferencesManager.getUserId(mContext) != null) {
            textView.setText(PreferencesManager.getFName(mContext));
            TextView point = (TextView) mToolbar.findViewById(R.id.point);
            TextView curren = (TextView) mToolbar.findViewById(R.id.point_txt);
            point.setText(PreferencesManager.getUserPoint(mContext));
            curren.setText(PreferencesManager.getCurr(mContext));

            // PLUS builds hide the points and currency views after filling them.
            if (AppUtils.getAppType() == AppType.PLUS) {
                point.setVisibility(View.GONE);
                curren.setVisibility(View.GONE);
            }
        }


        return this;
    }

    @SuppressWarnings("unchecked")
    public ToolbarAdapter withItems(ToolbarItem... items) {
        // needs at least ICONS_COUNT items and an inflated toolbar layout
        if (items.length < ICONS_COUNT || mToolbar.getChildCount() == 0 || !(mToolbar.getChildAt(0) instanceof LinearLayout)) {
            return this;
        }
        LinearLayout layout = (LinearLayout) mToolbar.getChildAt(0);
        // A LinkedHashMap keeps items in the order their views were bound.
        iconsMap = (Map<ToolbarItem, CheckableImageView>) new LinkedHashMap();

        for (int i = 0; i < layout.getChildCount(); i++) {
            if (iconsMap.size() >= ICONS_COUNT) {
                break;
            }

            if (layout.getChildAt(i) instanceof CheckableImageView) {
                CheckableImageView view = (CheckableImageView) layout.getChildAt(i);
                view.setOnClickListener(mOnClickListener);
                // assign icon
                ToolbarItem item2 = items[iconsMap.size()];
                view.setImageResource(item2.icon);
                if (AppUtils.getAppType() == AppType.PLUS && item2 == ToolbarItem.TYPE2) {
                    view.setVisibility(View.GONE);
                }
                // remember the view for this item
                iconsMap.put(item2, view);
            }
        }

        return this;
    }

    /**
     * Does nothing before a successful withItems or for an item that has no bound view.
     */
    public void setItemChecked(ToolbarItem tag, boolean checked) {
        if (iconsMap == null || !iconsMap.containsKey(tag)) {
            return;
        }

        View v = iconsMap.get(tag);
        ((CheckableImageView) v).setChecked(checked);
    }

    public void isItemChecked(ToolbarItem tag) {
        if (iconsMap == null || !iconsMap.containsKey(tag)) {
            return;
        }

        View v = iconsMap.get(tag);
        ((CheckableImageView) v).isChecked();
    }

}
