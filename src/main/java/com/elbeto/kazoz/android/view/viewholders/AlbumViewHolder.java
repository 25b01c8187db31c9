/*
 * Binds an Album to a cell: draw tags the row with the album, starts a Glide bitmap load of its
 * image URL into the icon and fills the title and "by" line in the user's language. The "by" line
 * is hidden for the PLUS app type and shown for every other type. The whole row is registered with
 * attachClickListener in the constructor.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Album;
import com.bumptech.glide.Glide;

public class AlbumViewHolder extends BaseViewHolder {
    private ImageView iconImg;
    private TextView title;
    private TextView uploadBy;

    public AlbumViewHolder(View itemView, OnItemClickListener.OnItemClickCallback mOnItemClickCallback) {
        super(itemView, mOnItemClickCallback);

        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy=(TextView)itemView.findViewById(R.id.uploaded_by);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable object) {
        super.draw(object);
        Album album = (Album) object;
        prepareImage(album);
    }

    private void prepareImage(final Album item) {
        itemView.setTag(item);

        Context mContext = itemView.getContext();

        String iconUrl = item.image;
        loadImage(mContext, iconUrl);
        if(PreferencesManager.getUserLang(mContext).equalsIgnoreCase("ar")) {
            title.setText(item.arLabel);
            // The uploaded-by line is the localized "by" string, one space and the same label used
            // for the title.
            uploadBy.setText(getString(R.string.by)+" "+item.arLabel);
        }else{
            title.setText(item.enLabel);
            uploadBy.setText(getString(R.string.by)+" "+item.enLabel);
        }
        uploadBy.setVisibility(AppUtils.getAppType() == AppType.PLUS ? View.GONE : View.VISIBLE);
    }
    private void loadImage(Context mContext, String iconUrl) {
        // While the bitmap loads, the no_image drawable is shown, which replaces the picture left
        // in a recycled cell from a previously bound album.
        Glide.with(mContext)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(iconImg);
    }
}
