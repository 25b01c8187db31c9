/*
 * Shows one channel category as a clickable text row, with its name in Arabic or English depending
 * on the stored user language. Rows whose child value is "35" are indented by their tree depth
 * using leading spaces. All other rows show the plain name and carry the category as the text
 * view's tag.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;

public class ChannelCatViewHolder extends BaseViewHolder {

    private TextView catName;

    public ChannelCatViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        catName = (TextView) itemView.findViewById(R.id.item_category);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);


        // Any row bound here must be a ChannelCategory; another type throws ClassCastException.
        ChannelCategory item = (ChannelCategory) listable;

            // Only the exact string "35" selects the tree display; any other value falls through
            // to the default view.
            if(item.child.equals("35")){

                // indent the name by its depth in the category tree
                if(PreferencesManager.getUserLang(getContext()).equals("en")){
                    // Depth "0" shows the name with no indent, "1" adds four spaces and any other
                    // value adds eight; so depth "2" in English shows eight spaces followed by
                    // categoryEn.
                    if(item.childNumberInTree.equals("0")){

                        // Inside this branch the language is already "en", so this test always
                        // picks categoryEn.
                        if(PreferencesManager.getUserLang(getContext()).equals("en"))
                            catName.setText(item.categoryEn);
                        else
                            catName.setText(item.categoryAr);

                    }else  if(item.childNumberInTree.equals("1")){

                        catName.setText("    "+ item.categoryEn);
                    }else {

                        catName.setText("        "+ item.categoryEn);
                    }
                }else {

                    // Reached for any language other than exactly "en", case included, so "EN"
                    // also lands on the Arabic names.
                    if(item.childNumberInTree.equals("0")){

                        // Here the language is not "en", so this always picks categoryAr.
                        if(PreferencesManager.getUserLang(getContext()).equals("en"))
                            catName.setText(item.categoryEn);
                        else
                            catName.setText(item.categoryAr);

                    }else  if(item.childNumberInTree.equals("1")){

                        catName.setText("    "+ item.categoryAr);
                    }else {

                        catName.setText("        "+ item.categoryAr);
                    }
                }

            }else{
                ////default view
                catName.setTag(item);
                // This test ignores case and compares against "ar", while the tree branch compares
                // exactly against "en"; a stored "fr" therefore shows English names here but
                // Arabic names in the tree.
                if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                    catName.setText(item.categoryAr);
                else
                    catName.setText(item.categoryEn);

            }
                // Runs for both branches, so every category row is clickable, but only default
                // rows get the item as their tag.
                attachClickListener(catName);

    }
}
