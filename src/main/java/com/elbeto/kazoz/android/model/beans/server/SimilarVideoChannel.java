/*
 * Extends VideoChannelCat with a root category and a channel id mapped by Jackson, and shows up as
 * a list entry of the SIMILAR_VIDEO_ITEM kind. Parceling is layered: the parent writes and reads
 * its own fields first, and this class then writes or reads its two strings after them.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SimilarVideoChannel extends VideoChannelCat implements Listable, Parcelable {

    @JsonProperty("category_root")
    public String categoryRoot;
    @JsonProperty("category_channel_id")
    public String categoryChannelId;

    public SimilarVideoChannel() {
    }

    protected SimilarVideoChannel(Parcel in) {
        // super(in) must run first because writeToParcel calls the parent's writer before writing
        // these two strings, and the two streams have to line up.
        super(in);
        categoryRoot = in.readString();
        categoryChannelId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(categoryRoot);
        dest.writeString(categoryChannelId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimilarVideoChannel> CREATOR = new Creator<SimilarVideoChannel>() {
        @Override
        public SimilarVideoChannel createFromParcel(Parcel in) {
            return new SimilarVideoChannel(in);
        }

        @Override
        public SimilarVideoChannel[] newArray(int size) {
            return new SimilarVideoChannel[size];
        }
    };

    @Override
    public int hashCode() {
        // Identity rests only on the inherited categoryId, so two entries with the same id but
        // different channel ids are equal and hash alike.
        return new HashCodeBuilder().append(categoryId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof SimilarVideoChannel) == false) {
            return false;
        }
        SimilarVideoChannel rhs = ((SimilarVideoChannel) other);
        return new EqualsBuilder().append(categoryId, rhs.categoryId).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.SIMILAR_VIDEO_ITEM;
    }
}
