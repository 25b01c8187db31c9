/*
 * Carries a points purchase reply (status, message, cost) that Jackson can read and that can pass
 * between Android components as a Parcelable. JsonInclude NON_NULL drops a null message when
 * serialising, and JsonPropertyOrder fixes output key order to status, message, cost. The parcel
 * layout is long, string, long. equals and hashCode use only cost, so two replies with the same
 * cost but a different status or message are equal.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "message",
        "cost"
})

public class BuyPoints implements Parcelable {

    public static final Creator<BuyPoints> CREATOR = new Creator<BuyPoints>() {
        @Override
        public BuyPoints createFromParcel(Parcel in) {
            return new BuyPoints(in);
        }

        @Override
        public BuyPoints[] newArray(int size) {
            return new BuyPoints[size];
        }
    };
    @JsonProperty("status")
    public long status;
    @JsonProperty("message")
    public String message;
    @JsonProperty("cost")
    public long cost;

    // Must read in exactly the order writeToParcel writes: long status, then string message, then
    // long cost. Otherwise the two longs swap.
    protected BuyPoints(Parcel in) {
        status = in.readLong();
        message = in.readString();
        cost = in.readLong();
    }

    // Jackson needs this no-argument constructor before it assigns fields.
    public BuyPoints() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(status);
        dest.writeString(message);
        dest.writeLong(cost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hash covers cost only, matching equals. For example, cost 50 with status 1 and cost 50
        // with status 0 hash the same.
        return new HashCodeBuilder().append(cost).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof BuyPoints)) return false;

        BuyPoints rhs = ((BuyPoints) other);
        return new EqualsBuilder().append(cost, rhs.cost).isEquals();
    }

}
