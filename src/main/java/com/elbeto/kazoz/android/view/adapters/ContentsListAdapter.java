/*
 * Renders MenuBeanLogin entries as rows of an icon and a title, both set from resource ids held by
 * each bean. getView inflates list_item_menu only when no recycled row is offered, and caches the
 * row's two child views in an ItemHolder stored as the view's tag, so a recycled row skips
 * findViewById.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.model.beans.apps.MenuBeanLogin;

import java.util.List;

public class ContentsListAdapter extends ArrayAdapter<MenuBeanLogin> {

    private Context context;
    private LayoutInflater inflater;

    private List<MenuBeanLogin> contentsList;

    /**
     * Caches the icon and title views of one row, so they are looked up once per inflated row.
     */
    static class ItemHolder {
        public TextView titleTextView;
        public ImageView iconImageView;

        public ItemHolder(View view) {
            iconImageView = (ImageView) view.findViewById(R.id.img_icon);
            titleTextView = (TextView) view.findViewById(R.id.txt_title);
        }

    }

    public ContentsListAdapter(Context context, List<MenuBeanLogin> items) {
        super(context, R.layout.list_item_menu, items);
        this.context = context;
        contentsList = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContentsListAdapter.ItemHolder holder = null;
        View v = convertView;
        // A null convertView means no row can be recycled; the holder attached as the tag here is
        // what the else branch reads back when the row is reused.
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_menu, parent, false);
            holder = new ContentsListAdapter.ItemHolder(v);
            v.setTag(holder);
        } else {
            holder = (ContentsListAdapter.ItemHolder) v.getTag();
        }

        // Takes the bean from the list given to the constructor; setText and setImageResource
        // receive resource ids, so the bean supplies ids rather than literal text or images.
        MenuBeanLogin contentBean = contentsList.get(position);
        holder.titleTextView.setText(contentBean.getTitleResId());
        holder.iconImageView.setImageResource(contentBean.getIconResId());
        return v;
    }
}
