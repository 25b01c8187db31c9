/*
 * Binds a video channel tile on the home screen. draw tags the row with its HomeVideoChannel,
 * loads the cover image, and sets the title for the stored user language. It fills the uploaded_by
 * label only for one specific price text. It assumes the Listable is a HomeVideoChannel.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.HomeVideoChannel;
import com.bumptech.glide.Glide;

public class HomeVideoChanneViewHolder extends BaseViewHolder {

    private static final String TAG = HomeVideoChanneViewHolder.class.getSimpleName();

    private ImageView iconImg;
    private TextView title;
    private TextView uploadBy;


    public HomeVideoChanneViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = itemView.findViewById(R.id.iconImg);
        title = itemView.findViewById(R.id.title);
        uploadBy = itemView.findViewById(R.id.uploaded_by);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        HomeVideoChannel item = (HomeVideoChannel) listable;
        prepareImage(item);
    }

    private void prepareImage(HomeVideoChannel item) {
        // The bound item is stored as the row's tag, replacing any item from a previous bind of
        // this holder.
        itemView.setTag(item);
        Context context = itemView.getContext();

        String url = item.cover;
        // Log.d throws on a null message, so cover must be set for every channel.
        Log.d(TAG, url);
        loadImage(context, url);
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.titleAr);
        }else {
            title.setText(item.titleEn);
        }

        // priceAr must be non-null. uploadBy is set only when the price matches this exact Arabic
        // literal. Otherwise it is cleared.
        if(item.priceAr.equals("مجاني")) {
            uploadBy.setText(item.priceAr);
        } else {
            uploadBy.setText("");
        }
    }

    private void loadImage(Context context, String iconUrl) {
        // asBitmap decodes the cover as a still bitmap, so an animated source shows one frame.
        // no_image shows while loading.
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
