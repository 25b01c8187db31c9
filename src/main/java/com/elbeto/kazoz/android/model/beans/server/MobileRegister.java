/*
 * Carries the server's reply to a mobile registration: a numeric status, the client and mobile
 * ids, and an English and an Arabic message. Jackson fills it from JSON and it can be passed on as
 * a Parcelable. getMessage chooses the message for the user language stored in preferences. Two
 * replies count as equal when their clientId matches.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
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
        "client_id",
        "mobile_id"
})
public class MobileRegister implements Parcelable{

    @JsonProperty("status")
    public long status;
    @JsonProperty("message")
    public String message;
    @JsonProperty("client_id")
    public long clientId;
    @JsonProperty("mobile_id")
    public long mobileId;

    // Not listed in @JsonPropertyOrder, so when serialized it comes after the four ordered keys;
    // NON_NULL omits it when null.
    @JsonProperty("message_ar")
    public String messageAr;
    public MobileRegister() {
    }

    // Reads status, message, clientId, mobileId, messageAr in the order writeToParcel writes them.
    protected MobileRegister(Parcel in) {
        status = in.readLong();
        message = in.readString();
        clientId = in.readLong();
        mobileId = in.readLong();
        messageAr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeLong(status);
        dest.writeString(message);
        dest.writeLong(clientId);
        dest.writeLong(mobileId);
        dest.writeString(messageAr);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<MobileRegister> CREATOR = new Creator<MobileRegister>() {
        @Override
        public MobileRegister createFromParcel(Parcel in) {
            return new MobileRegister(in);
        }

        @Override
        public MobileRegister[] newArray(int size) {
            return new MobileRegister[size];
        }
    };

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // clientId is a primitive long, so it is never null. A reply with no client_id key gets 0
        // and equals every other such reply.
        return new HashCodeBuilder().append(clientId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof MobileRegister == false)) {
            return false;
        }
        MobileRegister rhs = ((MobileRegister) other);
        return new EqualsBuilder().append(clientId, rhs.clientId).isEquals();
    }

    // For language "ar" it returns messageAr, and for any other language it returns message. It
    // never falls back to the other language, so an Arabic user with a null messageAr gets "" even
    // when message is set.
    public String getMessage(Context context) {

        if(PreferencesManager.getUserLang(context).equals("ar")){
            if(messageAr != null){
                return messageAr;
            }
        }else if (message != null){
            return message;
        }
        return "";
    }
}
