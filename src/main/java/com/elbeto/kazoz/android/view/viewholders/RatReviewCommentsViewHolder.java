/*
 * Binds one review comment row: the commenter's name and comment, an avatar loaded with Glide into
 * a circular image, a pending notice, and five star images. The constructor caches the context and
 * records the star drawables as the layout inflated them. draw sets the texts and avatar, switches
 * between the pending notice and the comment by commentStatus, and finally calls prepareRate.
 * prepareRate uses the recorded drawables to reset the stars before filling them.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.CommentPost;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;

public class RatReviewCommentsViewHolder extends BaseViewHolder {

    /**
     * Taken once from the row view and reused by Glide on every bind.
     */
    private Context context;
    private CircularImageView img;
    private TextView name,comment,pendingPost;
    private ImageView rate_1,rate_2,rate_3,rate_4,rate_5;
    /**
     * Captured in the constructor, before any star is filled, so these are the layout's own
     * images. Without restoring them, a row reused from a 5-star comment and rebound with rate 2
     * would still show stars 3 to 5 filled.
     */
    private Drawable[] emptyStars;


    public RatReviewCommentsViewHolder(View itemView, final OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        this.context = itemView.getContext();
        img = (CircularImageView) itemView.findViewById(R.id.imgSrc);
        name = (TextView) itemView.findViewById(R.id.name);
        comment=(TextView) itemView.findViewById(R.id.comment);
        pendingPost = (TextView) itemView.findViewById(R.id.pending_post);

        rate_1 = (ImageView) itemView.findViewById(R.id.rate_1);
        rate_2 = (ImageView) itemView.findViewById(R.id.rate_2);
        rate_3 = (ImageView) itemView.findViewById(R.id.rate_3);
        rate_4 = (ImageView) itemView.findViewById(R.id.rate_4);
        rate_5 = (ImageView) itemView.findViewById(R.id.rate_5);
        emptyStars = new Drawable[]{rate_1.getDrawable(), rate_2.getDrawable(), rate_3.getDrawable(),
                rate_4.getDrawable(), rate_5.getDrawable()};

    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        CommentPost item = (CommentPost) listable;
        name.setText(item.commentUserName);
        comment.setText(item.commentString);

        // Glide shows no_image in the avatar until imgSrc loads.
        Glide.with(context).load(item.imgSrc).asBitmap().placeholder(R.drawable.no_image).into(img);
        // Status "0" shows the pending notice. The comment is made INVISIBLE, so it keeps its
        // space. Any other status shows the comment and removes the notice with GONE. A null
        // commentStatus throws a NullPointerException.
        if (item.commentStatus.equals("0")) {
            pendingPost.setVisibility(View.VISIBLE);
            comment.setVisibility(View.INVISIBLE);
        } else {
            pendingPost.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
        }

        prepareRate(item.rate);
    }

    /**
     * Fills the first rate stars with small_star_selected; for example, rate 3 fills rate_1 to
     * rate_3. All stars are first set back to the drawables they had when the row was created, so
     * a rate outside 1..5 leaves every star unfilled.
     */
    private void prepareRate(int rate) {
        // The reset must come before the switch, because each case only sets stars to filled and
        // never clears them.
        rate_1.setImageDrawable(emptyStars[0]);
        rate_2.setImageDrawable(emptyStars[1]);
        rate_3.setImageDrawable(emptyStars[2]);
        rate_4.setImageDrawable(emptyStars[3]);
        rate_5.setImageDrawable(emptyStars[4]);

        switch (rate) {
            case 1:
                rate_1.setImageResource(R.drawable.small_star_selected);
                break;
            case 2:
                rate_1.setImageResource(R.drawable.small_star_selected);
                rate_2.setImageResource(R.drawable.small_star_selected);


                break;
            case 3:
                rate_1.setImageResource(R.drawable.small_star_selected);
                rate_2.setImageResource(R.drawable.small_star_selected);
                rate_3.setImageResource(R.drawable.small_star_selected);


                break;
            case 4:
                rate_1.setImageResource(R.drawable.small_star_selected);
                rate_2.setImageResource(R.drawable.small_star_selected);
                rate_3.setImageResource(R.drawable.small_star_selected);
                rate_4.setImageResource(R.drawable.small_star_selected);


                break;
            case 5:

                rate_1.setImageResource(R.drawable.small_star_selected);
                rate_2.setImageResource(R.drawable.small_star_selected);
                rate_3.setImageResource(R.drawable.small_star_selected);
                rate_4.setImageResource(R.drawable.small_star_selected);
                rate_5.setImageResource(R.drawable.small_star_selected);

                break;

        }

    }


}
