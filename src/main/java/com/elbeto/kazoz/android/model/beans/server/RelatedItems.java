/*
 * Holds a total count and a list of RelatedItem entries that Jackson maps from JSON, leaving null
 * fields out when written back, and lets the object travel between Android components as a Parcel.
 * The parcel constructor reads total and then the list, in the same order writeToParcel writes
 * them, and CREATOR hands each parcel to that constructor.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "total",
        "matches"
})
public class RelatedItems implements Parcelable {

    // Equality and hashCode use only this count, so two instances with the same total but
    // different matches compare equal.
    @JsonProperty("total")
    public long total;
    @JsonProperty("matches")
    public List<RelatedItem> matches = new ArrayList<>();

    public RelatedItems() {
    }

    protected RelatedItems(Parcel in) {
        total = in.readLong();
        // createTypedArrayList rebuilds each element through RelatedItem.CREATOR, and it must come
        // after total because writeToParcel writes total first.
        matches = in.createTypedArrayList(RelatedItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(total);
        dest.writeTypedList(matches);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelatedItems> CREATOR = new Creator<RelatedItems>() {
        @Override
        public RelatedItems createFromParcel(Parcel in) {
            return new RelatedItems(in);
        }

        @Override
        public RelatedItems[] newArray(int size) {
            return new RelatedItems[size];
        }
    };

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(total).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof RelatedItems) == false) {
            return false;
        }
        RelatedItems rhs = ((RelatedItems) other);
        return new EqualsBuilder().append(total, rhs.total).isEquals();
    }

}
