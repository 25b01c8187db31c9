/*
 * Shows a list of plain strings, one per row of operator_item_menu, with a divider line under
 * every row except the last. Every row's title view gets the one click listener given to the
 * constructor, so the listener receives the clicked TextView rather than a position.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;

import java.util.List;

public class DropDownListAdapter extends ArrayAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    private List<String> contentsList;

    /**
     * Caches the title view and the divider line of one row for reuse when the row is recycled.
     */
    static class ItemHolder {
        public TextView titleTextView;
        public View line;

        public ItemHolder(View view) {
            titleTextView = (TextView) view.findViewById(R.id.name);
            line = view.findViewById(R.id.line);
        }

    }

    public DropDownListAdapter(Context context, List<String> items, View.OnClickListener onClickListener) {
        super(context, R.layout.operator_item_menu, items);
        this.context = context;
        this.contentsList = items;
        this.onClickListener = onClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DropDownListAdapter.ItemHolder holder = null;
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.operator_item_menu, parent, false);
            holder = new DropDownListAdapter.ItemHolder(v);
            v.setTag(holder);
        } else {
            holder = (DropDownListAdapter.ItemHolder) v.getTag();
        }

        String op_name = contentsList.get(position);
        holder.titleTextView.setText(op_name);
        // The listener is set on the title view, so clicks arrive with that TextView and no
        // position; it is set again on each bind, which keeps recycled rows wired.
        holder.titleTextView.setOnClickListener(onClickListener);

        // Visibility is set in both branches because rows are recycled: a row last used for the
        // final item would otherwise keep its line hidden. Example: with three items, position 2
        // hides the line and positions 0 and 1 show it.
        if (position == contentsList.size() -1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return v;
    }
}
