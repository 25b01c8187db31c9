/*
 * Holds the rating and comment of a review being written, and always reports OPINION as its row
 * type. The constructor stores both values as given, and only the comment can change later through
 * a setter; rating stays a public field.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

/**
 * The user's own review being written: stars (0 to 5) and comment.
 */
public class Opinion implements Listable {

    public int rating;
    private String comment;

    public Opinion(int rating, String comment) {
        this.rating = rating;
        this.comment = comment;
    }

    public int getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.OPINION;
    }
}
