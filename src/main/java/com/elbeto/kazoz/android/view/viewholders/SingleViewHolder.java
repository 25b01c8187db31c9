/*
 * Binds a Single to a row. It tags the row, loads item.imageUrl as is through Glide, and writes
 * the language-specific title and an uploader line. The uploader line is hidden when the app type
 * is PLUS. The whole row is wired to the click callback.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Single;
import com.bumptech.glide.Glide;

/**
 * SingleViewHolder
 */
public class SingleViewHolder extends BaseViewHolder {
    private ImageView iconImg;
    private TextView title, uploadBy;


    public SingleViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Single item = (Single) listable;
        prepareImage(item);
    }


    private void prepareImage(Single item) {
        itemView.setTag(item);
        Context context = itemView.getContext();
        // imageUrl is used as a complete URL, so unlike the cover-based rows no path is built from
        // a domain and ids.
        String iconPath=item.imageUrl;
        loadImage(context, iconPath);
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.titleAr);
            // When uploadedBy is null the line still appears, as the "by" text followed by the
            // word Null, because the concatenation turns the Spanned from Html.fromHtml into a
            // plain string. Otherwise it shows "by" plus uploadedBy with no space.
            if (item.uploadedBy != null) {
                uploadBy.setText(getString(R.string.by) + item.uploadedBy);
            } else {
                uploadBy.setText(getString(R.string.by) + Html.fromHtml("Null"));
            }
        } else {
            title.setText(item.titleEn);
            if (item.uploadedBy != null) {
                uploadBy.setText(getString(R.string.by) + item.uploadedBy);
            } else {
                uploadBy.setText(getString(R.string.by) + Html.fromHtml("Null"));
            }
        }
        // When the app type is PLUS the uploader line is hidden; any other type shows it.
        uploadBy.setVisibility(AppUtils.getAppType() == AppType.PLUS ?
                View.GONE : View.VISIBLE);
    }


    private void loadImage(final Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
