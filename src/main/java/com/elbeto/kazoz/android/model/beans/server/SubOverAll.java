/*
 * Carries a server reply with a status code, an English and an Arabic message and a channel id,
 * and can be passed between Android components as a Parcelable. getMessage picks the text for the
 * user's saved language, and getChannelType turns channelId into a ChannelType through
 * ChannelType.getType.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class SubOverAll implements Parcelable {

    public static final Creator<SubOverAll> CREATOR = new Creator<SubOverAll>() {
        @Override
        public SubOverAll createFromParcel(Parcel in) {
            return new SubOverAll(in);
        }

        @Override
        public SubOverAll[] newArray(int size) {
            return new SubOverAll[size];
        }
    };
    @JsonProperty("status")
    public Integer status = 0;
    @JsonProperty("message")
    public String message;
    @JsonProperty("message_ar")
    public String messageAr;
    @JsonProperty("channel_id")
    public String channelId;

    public SubOverAll() {
    }

    /**
     * Reads message, messageAr and channelId in the same order writeToParcel writes them; changing
     * one order without the other mixes the strings up.
     */
    protected SubOverAll(Parcel in) {
        message = in.readString();
        messageAr = in.readString();
        channelId = in.readString();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hash and equals both use status, message and messageAr, which keeps the two consistent;
        // channelId takes part in neither.
        return new HashCodeBuilder().append(status).append(message).append(messageAr).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof SubOverAll) == false) {
            return false;
        }
        SubOverAll rhs = ((SubOverAll) other);
        return new EqualsBuilder().append(status, rhs.status).append(message, rhs.message).append(messageAr, rhs.messageAr).isEquals();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(message);
        parcel.writeString(messageAr);
        parcel.writeString(channelId);
    }

    /**
     * Returns the text for the saved language with no fallback: with language "ar" and messageAr
     * null the result is "" even when message is set, and for any other language only message is
     * tried.
     */
    public String getMessage(Context context) {
        if (PreferencesManager.getUserLang(context).equals("ar")) {
            if (messageAr != null) {
                return messageAr;
            }
        } else {
            if (message != null) {
                return message;
            }
        }
        return "";
    }

    public ChannelType getChannelType() {
        return ChannelType.getType(channelId);
    }
}
