package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Registered mobile number. mobileId is a String here, unlike the long mobile_id in GeneralResult.
 */
public class GetMobile implements android.os.Parcelable {
    @JsonProperty("mobile_id")
    public String mobileId;
    @JsonProperty("mobile_operator")
    public String mobileOperator;
    @JsonProperty("mobile_country")
    public String mobileCountry;
    @JsonProperty("mobile_number")
    public String mobileNumber;
    @JsonProperty("verified")
    public boolean verified;

    public GetMobile() {
    }

    /**
     * Read order must match writeToParcel: four strings, then verified as one byte. Any nonzero
     * byte reads back as true.
     */
    protected GetMobile(Parcel in) {
        mobileId = in.readString();
        mobileOperator = in.readString();
        mobileCountry = in.readString();
        mobileNumber = in.readString();
        verified = in.readByte() != 0;
    }

    public static final Creator<GetMobile> CREATOR = new Creator<GetMobile>() {
        @Override
        public GetMobile createFromParcel(Parcel in) {
            return new GetMobile(in);
        }

        @Override
        public GetMobile[] newArray(int size) {
            return new GetMobile[size];
        }
    };

    /**
     * Only mobileId decides hashing and equality. A null id equals another null id.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(mobileId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof GetMobile) == false) {
            return false;
        }
        GetMobile rhs = ((GetMobile) other);
        return new EqualsBuilder().append(mobileId, rhs.mobileId).isEquals();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean is written as the byte 1 or 0, since this is what the constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobileId);
        dest.writeString(mobileOperator);
        dest.writeString(mobileCountry);
        dest.writeString(mobileNumber);
        dest.writeByte((byte) (verified ? 1 : 0));
    }
}
