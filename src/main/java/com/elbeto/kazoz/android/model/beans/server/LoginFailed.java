/*
 * Extends GeneralResult, whose constructor receives the status and message, with a userid read
 * from JSON and carried through Parcels.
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

/**
 * Entity : Failed login
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "userid"
})
public class LoginFailed extends GeneralResult {


    @JsonProperty("userid")
    public String userid;


    public LoginFailed() {

    }

    public LoginFailed(long status, String message, String userid) {
        super(status, message);
        this.userid = userid;
    }

    protected LoginFailed(Parcel in) {
        // The parent reads its own fields first, so userid must be read after super(in), just as
        // writeToParcel writes it after super.writeToParcel.
        super(in);
        userid = in.readString();
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(userid);
    }

    /**
     * @see Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Equality and hash depend only on userid and ignore status and message, so two failures
        // for the same user compare equal even with different messages.
        return new HashCodeBuilder().append(this.userid).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LoginFailed)) {
            return false;
        }
        LoginFailed rhs = ((LoginFailed) other);
        return new EqualsBuilder().append(this.userid, rhs.userid).isEquals();
    }


    // Builds instances through the Parcel constructor, which runs the parent's reading before
    // reading userid.
    public static final Creator<LoginFailed> CREATOR = new Creator<LoginFailed>() {
        @Override
        public LoginFailed createFromParcel(Parcel in) {
            return new LoginFailed(in);
        }

        @Override
        public LoginFailed[] newArray(int size) {
            return new LoginFailed[size];
        }
    };

}
