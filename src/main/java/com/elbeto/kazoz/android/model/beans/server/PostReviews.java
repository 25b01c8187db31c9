/*
 * Models one page of comments on a post: the total comment count, a hasmore indicator, the offset
 * for the next page, and the comments themselves as CommentPost entries. Jackson fills it from
 * JSON and Android parceling carries it between components. Equality rests on the total count
 * alone.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Null fields are left out when serializing, and the four keys are written in this order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "allCommentsNum",
        "hasmore",
        "next_offset",
        "comments",
})

public class PostReviews implements Parcelable{

    @JsonProperty("allCommentsNum")
    public long allCommentsNum;
    @JsonProperty("hasmore")
    public long hasmore;
    @JsonProperty("next_offset")
    public int nextOffset;
    @JsonProperty("comments")
    public List<CommentPost> comments = new ArrayList<>();

    public PostReviews() {
    }

    // Keeps the given list itself rather than a copy, so later changes made by the caller show up
    // here.
    public PostReviews(long allCommentsNum, long hasmore, int nextOffset,List<CommentPost> comments) {
        this.allCommentsNum = allCommentsNum;
        this.hasmore = hasmore;
        this.nextOffset = nextOffset;
        this.comments = comments;
    }

    protected PostReviews(Parcel in) {
        allCommentsNum  = in.readLong();
        hasmore         = in.readLong();
        nextOffset      = in.readInt();
        // readList appends into the list the field initializer already created, so comments is
        // non-null at this point. CommentPost's class loader is used to rebuild each element.
        in.readList(comments, CommentPost.class.getClassLoader());
    }

    public static final Creator<PostReviews> CREATOR = new Creator<PostReviews>() {
        @Override
        public PostReviews createFromParcel(Parcel in) {
            return new PostReviews(in);
        }

        @Override
        public PostReviews[] newArray(int size) {
            return new PostReviews[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(allCommentsNum);
        dest.writeLong(hasmore);
        dest.writeInt(nextOffset);
        // Written last, after the three numbers, to match the read order in the parcel
        // constructor.
        dest.writeList(comments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Only allCommentsNum is hashed, matching equals, so two pages with the same total count
        // are equal even when their comments differ.
        return new HashCodeBuilder().append(allCommentsNum).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PostReviews) == false) {
            return false;
        }
        PostReviews rhs = ((PostReviews) other);
        return new EqualsBuilder().append(allCommentsNum, rhs.allCommentsNum).isEquals();
    }
}
