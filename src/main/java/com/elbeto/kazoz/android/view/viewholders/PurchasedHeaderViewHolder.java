/*
 * Binds a PurchasedHeader to a title and an icon. The constructor fills a DefaultHashMap from
 * header id strings to drawables, with subscription_ic as the fallback. draw looks up the icon by
 * the header's id and picks nameAr or nameEn by the stored user language. Each holder builds its
 * own copy of the map.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.PurchasedHeader;

import java.util.HashMap;

public class PurchasedHeaderViewHolder extends BaseViewHolder{

    private TextView headerTitle;
    private ImageView headerImg;
    private DefaultHashMap<String, Integer> purchasedImg;

    public PurchasedHeaderViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        // The constructor argument becomes the icon for any id not put below.
        purchasedImg = new DefaultHashMap<>(R.drawable.subscription_ic);

        headerTitle = (TextView) itemView.findViewById(R.id.header_title);
        headerImg = (ImageView) itemView.findViewById(R.id.header_img);

        // Keys are strings, so the lookup must pass the id as text: "40" finds recommend_zoom_ic,
        // while an id with no entry, such as "41", gets subscription_ic.
        purchasedImg.put("29",  R.drawable.tab_video_2);
        purchasedImg.put("31",  R.drawable.tab_gallery_2);
        purchasedImg.put("36",  R.drawable.tab_apps_1);
        purchasedImg.put("37",  R.drawable.tab_music_2);
        purchasedImg.put("38",  R.drawable.tab_games_2);
        purchasedImg.put("39",  R.drawable.purchased_themes);
        purchasedImg.put("108", R.drawable.ic_islamic_colored);
        purchasedImg.put("109", R.drawable.ic_radio_colored);
        purchasedImg.put("40",  R.drawable.recommend_zoom_ic);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        PurchasedHeader header = (PurchasedHeader) listable;
        // The icon is set on every draw, so a reused holder swaps in this header's icon.
        headerImg.setImageResource(loadImage(header.id));
        if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar")){
            headerTitle.setText(header.nameAr);
        }else {
            headerTitle.setText(header.nameEn);
        }
    }


    private int loadImage(String id){
        // The map's Integer is unboxed to int; the fallback given in the constructor is non-null,
        // so an unknown id still yields a resource.
        return purchasedImg.get(id);
    }

    // HashMap that returns a fallback value for missing keys
    @SuppressWarnings("serial")
    public class DefaultHashMap<K, V> extends HashMap<K, V> {

        protected V defaultValue;

        public DefaultHashMap(V defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public V get(Object k) {
            // containsKey is checked rather than testing get for null, so a key stored with a null
            // value returns null instead of the fallback.
            return containsKey(k) ? super.get(k) : defaultValue;
        }
    }

}
