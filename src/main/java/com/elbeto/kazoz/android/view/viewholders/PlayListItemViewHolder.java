/*
 * Binds a PlayListItem to a playlist row. draw casts the item, and prepareImage tags the row,
 * starts the cover load and then sets the text colours, title, author line and its visibility. The
 * colours depend on the item's insideMyPlaylist flag, and the title language follows the stored
 * user language. The cover request URL gets a varying suffix on each load.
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
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.bumptech.glide.Glide;

import java.util.Random;

public class PlayListItemViewHolder extends BaseViewHolder {

    private TextView title, uploadBy;
    private ImageView iconImg;


    public PlayListItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);

        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        PlayListItem item = (PlayListItem) listable;
        prepareImage(item);
    }

    private void prepareImage(PlayListItem item) {

        itemView.setTag(item);
        Context context = itemView.getContext();
        loadImage(context, item.img);
        // Both branches set both colours, black when insideMyPlaylist is true and white otherwise,
        // so a reused holder does not keep the previous item's colours.
        if (item.insideMyPlaylist){
            title.setTextColor(getColor(R.color.black));
            uploadBy.setTextColor(getColor(R.color.black));
        }else {
            title.setTextColor(getColor(R.color.white));
            uploadBy.setTextColor(getColor(R.color.white));
        }

        // "ar" in any case picks nameAr; every other value picks nameEn.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.nameAr);
            uploadBy.setText(getString(R.string.by) + item.autherName);
        } else {
            title.setText(item.nameEn);
            uploadBy.setText(getString(R.string.by) + item.autherName);
        }

        // GONE for PLUS, so the author line takes no space in that app type.
        uploadBy.setVisibility(AppUtils.getAppType() == AppType.PLUS ? View.GONE : View.VISIBLE);

    }

    /**
     * The suffix is the text of a new Random object, its class name plus a hex hash code, so
     * successive draws usually request different URLs and the same cover is fetched again.
     */
    private void loadImage(final Context context, String iconUrl) {

        // Query suffix defeats image caching
        Glide.with(context).load(iconUrl + "?" + new Random()).asBitmap()
                .placeholder(R.drawable.no_image)
                .into(iconImg);

    }


}
