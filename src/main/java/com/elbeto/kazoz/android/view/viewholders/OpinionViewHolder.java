/*
 * Binds an Opinion to a rating row of clickable stars and a comment box. The constructor collects
 * the CustomRateStar children of layout_stars and hands each to attachClickListener. draw lights
 * the first rating stars and copies the stored comment into the box. A TextWatcher writes each
 * edit back into the bound Opinion.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.Opinion;
import com.elbeto.kazoz.android.view.custom.CustomRateStar;

import java.util.ArrayList;
import java.util.List;

public class OpinionViewHolder extends BaseViewHolder {

    private LinearLayout starsLayout;
    private List<CustomRateStar> stars;
    private EditText comment;
    private Opinion opinion;

    public OpinionViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        starsLayout = (LinearLayout) itemView.findViewById(R.id.layout_stars);
        comment = (EditText) itemView.findViewById(R.id.comment);
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // opinion stays null until the first draw, so text changes before then are
                // ignored.
                if (opinion != null)
                    opinion.setComment(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        stars = new ArrayList<>();
        // Captions (1-based) and tags (0-based) use the child's index in the layout, so children
        // that are not stars are skipped but still count toward those numbers.
        for (int i = 0; i < starsLayout.getChildCount(); i++) {
            if (starsLayout.getChildAt(i) instanceof CustomRateStar){
                CustomRateStar customRateStar = ((CustomRateStar) starsLayout.getChildAt(i));
                customRateStar.setActive(false);
                customRateStar.setCaption(i+1);
                starsLayout.getChildAt(i).setTag(i);
                attachClickListener(starsLayout.getChildAt(i));
                stars.add(customRateStar);
            }
        }

    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        // opinion is reassigned before the setText below, so the change that setText fires is
        // written into this Opinion rather than the previously bound one.
        opinion = (Opinion) listable;
        for (int i = 0; i < stars.size(); i++) {
            // With five stars and rating 3, stars 0 to 2 are lit and 3 and 4 are cleared; a rating
            // of 0 clears all of them.
            stars.get(i).setActive(i < opinion.rating);
        }
        comment.setText(opinion.getComment());
    }
}
