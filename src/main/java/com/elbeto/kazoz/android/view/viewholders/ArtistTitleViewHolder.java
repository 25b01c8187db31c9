/*
 * Shows an artist heading row: the constructor looks up the title view and registers the whole row
 * through attachClickListener, and draw casts the item to ArtistTitle and sets the title from
 * artistAr when the saved user language is "ar" in any letter case, otherwise from artist.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.ArtistTitle;

public class ArtistTitleViewHolder extends BaseViewHolder {
    private TextView title;

    public ArtistTitleViewHolder(View itemView, OnItemClickListener.OnItemClickCallback mOnItemClickCallback) {
        super(itemView, mOnItemClickCallback);

        title = (TextView) itemView.findViewById(R.id.title);

        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable object) {
        super.draw(object);
        ArtistTitle category = (ArtistTitle) object;
        prepare(category);
    }

    /**
     * The row view's tag is left unchanged here; only the title text is updated.
     */
    private void prepare(final ArtistTitle item) {

        if(PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar")) {
            title.setText(item.artistAr);
        }else{
            title.setText(item.artist);
        }

    }

}
