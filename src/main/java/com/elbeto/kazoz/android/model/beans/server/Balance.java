/*
 * Holds the user's points and money balance with their currency labels, decoded from JSON and
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel move
 * userBalance, points, currencyEn and currencyAr in that order. This differs from the order the
 * fields are declared in, but it matches on both sides, which is all the parcel needs.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Balance implements Parcelable {

    @JsonProperty("points")
    public double points;
    /**
     * Mapped from the money_balance key, so the JSON name and the field name differ.
     */
    @JsonProperty("money_balance")
    public double userBalance;
    @JsonProperty("currency_en")
    public String currencyEn;
    @JsonProperty("currency_ar")
    public String currencyAr;

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    protected Balance(Parcel in) {
        userBalance = in.readDouble();
        points = in.readDouble();
        currencyEn = in.readString();
        currencyAr = in.readString();
    }

    public static final Creator<Balance> CREATOR = new Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel in) {
            return new Balance(in);
        }

        @Override
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };

    public Balance() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(userBalance);
        dest.writeDouble(points);
        dest.writeString(currencyEn);
        dest.writeString(currencyAr);
    }


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Only userBalance feeds hashing, matching equals, so balances with equal money but
        // different points or currencies compare equal.
        return new HashCodeBuilder().append(userBalance).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof Balance)) {
            result = false;
        } else {
            Balance rhs = ((Balance) other);
            // EqualsBuilder compares doubles by their bit pattern, so NaN equals NaN while 0.0 and
            // -0.0 compare unequal.
            result = new EqualsBuilder().append(userBalance, rhs.userBalance).isEquals();
        }
        return result;
    }
}
