/*
 * Binds a related-item row. draw tags the row with its RelatedItem, builds a cover URL from the
 * item's ids, and sets the title in the stored user language. The uploaded_by label is shown only
 * as a free marker. A farajin key replaces the cover with a fixed image, so that Glide request is
 * issued last. It assumes the Listable is a RelatedItem.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class ItemRelatedViewHolder extends BaseViewHolder {

    private static final String TAG = ItemViewHolder.class.getSimpleName();

    private RoundedImageView iconImg;
    private TextView title;
    private TextView uploadBy;


    public ItemRelatedViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        RelatedItem item = (RelatedItem) listable;
        prepareImage(item);
    }

    private void prepareImage(RelatedItem item) {
        itemView.setTag(item);
        Context context = itemView.getContext();

        String url;
        // Service items use a language folder. With domain D, channel 7, year Y and post 42,
        // Arabic gives D/7/Y/42/ar/cover and any other language gives D/7/Y/42/en/cover.
        if (item.isService) {
            if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
                String domain = context.getString(R.string.item_cover_image);
                url = String.format("%s/%s/%s/%s/%s/cover", domain, item.channelId, item.creationYear, item.postId,"ar");
                loadImage(context, url);
            } else {
                String domain = context.getString(R.string.item_cover_image);
                url = String.format("%s/%s/%s/%s/%s/cover", domain, item.channelId, item.creationYear, item.postId,"en");
                loadImage(context, url);
            }
        } else {
            // Other items append postCoverImage straight after "cover" with no slash, so
            // postCoverImage "X" gives D/7/Y/42/coverX.
            String domain = context.getString(R.string.item_cover_image);
            url = String.format("%s/%s/%s/%s/cover%s", domain, item.channelId, item.creationYear, item.postId, item.postCoverImage);
            loadImage(context, url);
        }

        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.titleAr);
            uploadBy.setText(getString(R.string.by) + item.uploadedBy);
        }else {
            title.setText(item.titleEn);
            uploadBy.setText(getString(R.string.by) + item.uploadedBy);
        }

        // For postCost "0" the label becomes the free string and is shown. For any other or null
        // cost it is hidden, so the uploader text set above is not visible on either path.
        if(item.postCost != null && item.postCost.equals("0")) {
            uploadBy.setText(context.getResources().getString(R.string.free));
            uploadBy.setVisibility(View.VISIBLE);
        } else {
            uploadBy.setVisibility(View.GONE);
        }

        // A second loadImage into the same view makes Glide cancel the cover request above, so
        // this image is the one displayed.
        if (item.key != null && item.key.equals("farajin")){
            url = "http://media.example/songs/images/" + item.key + ".jpg";
            loadImage(context, url);
        }
    }

    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
