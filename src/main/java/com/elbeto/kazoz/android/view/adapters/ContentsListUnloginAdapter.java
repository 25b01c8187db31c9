/*
 * Lays out MenuBeanUnLogin entries as rows of an icon and a title, using the same list_item_menu
 * layout and view ids as ContentsListAdapter. New rows are inflated only when no recycled row is
 * offered, and each row keeps its looked-up views in an ItemHolder stored as its tag.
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
import com.elbeto.kazoz.android.model.beans.apps.MenuBeanUnLogin;

import java.util.List;

public class ContentsListUnloginAdapter extends ArrayAdapter<MenuBeanUnLogin> {

    private Context context;
    private LayoutInflater inflater;

    private List<MenuBeanUnLogin> contentsList;

    /**
     * Holds the icon and title views of one row so a reused row needs no new view lookups.
     */
    static class ItemHolder {
        public TextView titleTextView;
        public ImageView iconImageView;

        public ItemHolder(View view) {
            iconImageView = (ImageView) view.findViewById(R.id.img_icon);
            titleTextView = (TextView) view.findViewById(R.id.txt_title);
        }

    }

    public ContentsListUnloginAdapter(Context context, List<MenuBeanUnLogin> items) {
        super(context, R.layout.list_item_menu, items);
        this.context = context;
        contentsList = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContentsListUnloginAdapter.ItemHolder holder = null;
        View v = convertView;
        // Only a freshly inflated row gets a new holder and tag; a recycled row already carries
        // the holder set when it was first inflated.
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_menu, parent, false);
            holder = new ContentsListUnloginAdapter.ItemHolder(v);
            v.setTag(holder);
        } else {
            holder = (ContentsListUnloginAdapter.ItemHolder) v.getTag();
        }

        // Both setters take resource ids from the bean, so the title is a string resource and the
        // icon a drawable resource.
        MenuBeanUnLogin contentBeanUnLogin = contentsList.get(position);
        holder.titleTextView.setText(contentBeanUnLogin.getTitleResId());
        holder.iconImageView.setImageResource(contentBeanUnLogin.getIconResId());
        return v;
    }
}
