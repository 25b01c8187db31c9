package com.elbeto.kazoz.android.view.adapters;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.controller.enums.MusicActionItem;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles a toolbar with custom views for music
 * the adapter is used to set a toolbar with custom
 * actions given
 * all actions must be checkable as the adapter only
 * provides methods to make them checked or unchecked.
 * */

public class MusicToolbarAdapter {

    /**
     * Used to determine how many items available to be set in toolbar
     * */
    public static final int ICONS_COUNT = 3;

    private Context mContext;
    private Toolbar mToolbar;

    private View.OnClickListener mOnClickListener;

    private Map<MusicActionItem , CheckableImageView> iconsMap;

    /**
     * Context and toolbar are stored only when context is an AppCompatActivity, which also
     * installs the toolbar as its action bar.
     */
    public MusicToolbarAdapter(Context context, Toolbar toolbar) {
        if(context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).setSupportActionBar(toolbar);
            mContext = context;
            mToolbar = toolbar;
        }
    }

    /**
     * Sets the click listener for all items in the toolbar
     * */

    public MusicToolbarAdapter withClickListener(View.OnClickListener listener){
        mOnClickListener = listener;
        return this;
    }

    /**
     * Sets the layout to be replaced in the toolbar
     * it removes any views in the toolbar and set the given layout
     * so the developer does not have to remove the OOB view in the toolbar
     * by default
     *
     * only child views that extend {@code CheckableImageView} are used as items
     * */

    public MusicToolbarAdapter withLayout(int resId){

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with the toolbar as parent to get its layout params, but not attached yet. It
        // is added only after removeAllViews clears the old children.
        LinearLayout actionToolbarLayout = (LinearLayout) inflater.inflate(resId, mToolbar, false);
        mToolbar.removeAllViews();
        mToolbar.addView(actionToolbarLayout);

        return this;
    }

    /**
     * Should only be used once the {@code withLayout} is set
     * */

    public MusicToolbarAdapter withItems(MusicActionItem... items){

        // Does nothing unless at least ICONS_COUNT items are given and the first child of the
        // toolbar is the LinearLayout added by withLayout.
        if(items.length < ICONS_COUNT || mToolbar.getChildCount() == 0 ||
                !(mToolbar.getChildAt(0) instanceof LinearLayout)){
            return this;
        }

        LinearLayout actionToolbarLayout = (LinearLayout) mToolbar.getChildAt(0);
        // A fresh LinkedHashMap replaces any earlier mapping and keeps the toolbar order of the
        // items.
        iconsMap = new LinkedHashMap<>();

        // Stops after ICONS_COUNT checkable views. Other children are skipped and use up no item.
        // For example, with children [Checkable, Text, Checkable, Checkable], items 0, 1 and 2 go
        // to children 0, 2 and 3.
        for(int i = 0 ; i < actionToolbarLayout.getChildCount() && iconsMap.size() < ICONS_COUNT ; i++){
            if(actionToolbarLayout.getChildAt(i) instanceof CheckableImageView) {
                CheckableImageView checkableImageView = (CheckableImageView) actionToolbarLayout.getChildAt(i);
                checkableImageView.setOnClickListener(mOnClickListener);

                // iconsMap.size() counts the items already assigned, so items are taken in order.
                // A duplicate item replaces its earlier map entry.
                MusicActionItem toolbarItem = items[iconsMap.size()];
                checkableImageView.setImageResource(toolbarItem.icon);
                // map to toolbar item with its checkable view.
                iconsMap.put(toolbarItem , checkableImageView);
            }
        }

        return this;
    }

    /**
     * sets the checked state of the given action view
     * **/

    public void setItemChecked(MusicActionItem toolbarItem , boolean checked){

        // Ignored before withItems has built the map, and for items not placed in the toolbar.
        if(iconsMap != null && iconsMap.containsKey(toolbarItem)) {
            iconsMap.get(toolbarItem).setChecked(checked);
        }
    }

    public void isItemChecked(MusicActionItem toolbarItem){
        if(iconsMap != null && iconsMap.containsKey(toolbarItem)){
            iconsMap.get(toolbarItem).isChecked();
        }
    }

}
