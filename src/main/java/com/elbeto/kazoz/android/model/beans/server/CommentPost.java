/*
 * Models one review comment read from JSON. Its comment id alone decides equality and hashing, and
 * its comment time orders comments when sorted. The three-argument constructor builds a local
 * comment from a client id, user name and text.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;

/**
 * A review comment from the server. It is Serializable rather than Parcelable, unlike the other
 * beans in this package, so PostReviews can write its comments list.
 */
public class CommentPost implements Listable, Comparable<CommentPost>, Serializable {

    @JsonProperty("comment_post_channel")
    public String commentPostChannel;

    @JsonProperty("comment_id")
    public String commentId;

    @JsonProperty("imgSrc")
    public String imgSrc;

    /**
     * Primitive int, so a comment without a rate key keeps 0.
     */
    @JsonProperty("rate")
    public int rate;

    @JsonProperty("comment_time")
    public String commentTime;

    @JsonProperty("comment_user_name")
    public String commentUserName;

    @JsonProperty("comment_post_yoc")
    public String commentPostYoc;

    @JsonProperty("comment_post_id")
    public String commentPostId;

    @JsonProperty("comment_status")
    public String commentStatus;

    @JsonProperty("comment_client_id")
    public String commentClientId;

    @JsonProperty("comment_string")
    public String commentString;


    public CommentPost() {
    }

    /**
     * commentId and commentTime stay null here. Under equals, all comments with a null commentId
     * match each other.
     */
    public CommentPost(String id, String commentUserName, String commentString) {
        this.commentClientId = id;
        this.commentUserName = commentUserName;
        this.commentString = commentString;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(commentId)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CommentPost)) {
            return false;
        }
        // Two comments are equal exactly when their commentId strings match, whatever their text
        // or time.
        CommentPost rhs = ((CommentPost) other);
        return new EqualsBuilder()
                .append(commentId, rhs.commentId)
                .isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.REVIEW_COMMENT;
    }

    /**
     * Sorts newest first: a larger numeric commentTime comes earlier. Both commentTime values must
     * parse as numbers. Equal times return 0.
     */
    @Override
    public int compareTo(CommentPost another) {
        // The arguments are reversed from the usual order to get descending times. If this item's
        // time is 100 and the other's is 200, the call is Double.compare(200, 100), which gives 1,
        // so this item sorts after the other.
        return Double.compare(Double.valueOf(another.commentTime), Double.valueOf(commentTime));
    }
}
