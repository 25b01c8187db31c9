package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * One page of category items. currentPage and pages come straight from the server.
 */
public class FullCategoryResponse implements android.os.Parcelable {
    @JsonProperty("current_page")
    public int currentPage;
    @JsonProperty("pages")
    public int pages;
    /**
     * Null until set. Null survives a parcel round trip: writeTypedList writes -1 and
     * createTypedArrayList reads that back as null, not as an empty list.
     */
    @JsonProperty("items")
    public List<ChannelItem> items = null;

    public FullCategoryResponse() {
    }

    /**
     * Read order must match writeToParcel: two ints, then the typed list.
     */
    protected FullCategoryResponse(Parcel in) {
        currentPage = in.readInt();
        pages = in.readInt();
        items = in.createTypedArrayList(ChannelItem.CREATOR);
    }

    public static final Creator<FullCategoryResponse> CREATOR = new Creator<FullCategoryResponse>() {
        @Override
        public FullCategoryResponse createFromParcel(Parcel in) {
            return new FullCategoryResponse(in);
        }

        @Override
        public FullCategoryResponse[] newArray(int size) {
            return new FullCategoryResponse[size];
        }
    };

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Hash and equality cover the page numbers and the item list, so the same items on a different
     * page are not equal.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(currentPage)
                .append(pages)
                .append(items)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof FullCategoryResponse)) {
            return false;
        }
        FullCategoryResponse rhs = ((FullCategoryResponse) other);
        return new EqualsBuilder().append(currentPage, rhs.currentPage)
                .append(pages, rhs.pages)
                .append(items, rhs.items)
                .isEquals();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change here must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(currentPage);
        parcel.writeInt(pages);
        parcel.writeTypedList(items);
    }
}
