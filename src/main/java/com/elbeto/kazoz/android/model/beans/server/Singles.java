/*
 * Holds one page of Single items as the items list together with a totalPages count, and can be
 * passed between Android components as a Parcel, list first and count second.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Singles implements Parcelable {


    @JsonProperty("items")
    public List<Single> singles = new ArrayList<>();
    @JsonProperty("totalPages")
    public long totalPages;


    public Singles() {
    }

    protected Singles(Parcel in) {
        // Each element is rebuilt with Single.CREATOR, and the list must be read before totalPages
        // to match writeToParcel.
        singles = in.createTypedArrayList(Single.CREATOR);
        totalPages = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(singles);
        dest.writeLong(totalPages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Singles> CREATOR = new Creator<Singles>() {
        @Override
        public Singles createFromParcel(Parcel in) {
            return new Singles(in);
        }

        @Override
        public Singles[] newArray(int size) {
            return new Singles[size];
        }
    };

    @Override
    public int hashCode() {
        // Equality and hashing use only totalPages, so two pages with different items but the same
        // page count compare equal.
        return new HashCodeBuilder().append(totalPages).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Singles) == false) {
            return false;
        }
        Singles rhs = ((Singles) other);
        return new EqualsBuilder().append(totalPages, rhs.totalPages).isEquals();
    }

}
