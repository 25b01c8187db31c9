/*
 * Carries the server's answer to a playlist creation request: a numeric status, messages in two
 * languages and the new playlist id. Status and playlistId are parcelled as longs before and after
 * the two strings. Equality and hash depend only on playlistId.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class CreatePlayListResult implements Parcelable{

    /**
     * Primitive longs, so a missing status or playlistId key leaves 0.
     */
    @JsonProperty("status")
    public long status;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("msg_ar")
    public String msgAr;

    @JsonProperty("playlistId")
    public long playlistId;

    public CreatePlayListResult() {
    }

    /**
     * Reads status, msg, msgAr and playlistId in the same order writeToParcel writes them. The long and
     * string reads must stay aligned with that order.
     */
    protected CreatePlayListResult(Parcel in) {
        status = in.readLong();
        msg = in.readString();
        msgAr = in.readString();
        playlistId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(status);
        dest.writeString(msg);
        dest.writeString(msgAr);
        dest.writeLong(playlistId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, so newly added fields appear in the output without
        // edits.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(playlistId)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CreatePlayListResult)) {
            return false;
        }
        CreatePlayListResult rhs = ((CreatePlayListResult) other);
        // Two results with the same playlistId are equal even if their status or messages differ.
        // For example, two results that both lack the playlistId key hold 0 and compare equal.
        return new EqualsBuilder()
                .append(playlistId, rhs.playlistId)
                .isEquals();
    }

    public static final Creator<CreatePlayListResult> CREATOR = new Creator<CreatePlayListResult>() {
        @Override
        public CreatePlayListResult createFromParcel(Parcel in) {
            return new CreatePlayListResult(in);
        }

        @Override
        public CreatePlayListResult[] newArray(int size) {
            return new CreatePlayListResult[size];
        }
    };
}
