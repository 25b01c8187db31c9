package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;
import android.os.Parcel;

import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Generic server reply that carries a status and messages in several fields.
 */
public class GeneralResult implements android.os.Parcelable {
    @JsonProperty("error_type")
    public long errorType;
    @JsonProperty("msg_ar")
    public String msgAr;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("mobile_id")
    public long mobileId;
    @JsonProperty("status")
    public long status;
    @JsonProperty("text")
    public String text;
    @JsonProperty("message")
    public String message;
    @JsonProperty("message_ar")
    public String messageAr;
    @JsonProperty("error")
    public String error;

    public GeneralResult() {
    }

    /**
     * The message goes into msg, so getMessage returns it for non-Arabic users only.
     */
    public GeneralResult(long status, String message) {
        this.status = status;
        this.msg = message;
    }

    /**
     * Parcel order differs from declaration order: three longs, then msg, message, error, text,
     * msgAr, messageAr. writeToParcel must keep exactly this sequence.
     */
    protected GeneralResult(Parcel in) {
        errorType = in.readLong();
        mobileId = in.readLong();
        status = in.readLong();
        msg = in.readString();
        message = in.readString();
        error = in.readString();
        text = in.readString();
        msgAr = in.readString();
        messageAr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(errorType);
        dest.writeLong(mobileId);
        dest.writeLong(status);
        dest.writeString(msg);
        dest.writeString(message);
        dest.writeString(error);
        dest.writeString(text);
        dest.writeString(msgAr);
        dest.writeString(messageAr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GeneralResult> CREATOR = new Creator<GeneralResult>() {
        @Override
        public GeneralResult createFromParcel(Parcel in) {
            return new GeneralResult(in);
        }

        @Override
        public GeneralResult[] newArray(int size) {
            return new GeneralResult[size];
        }
    };

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Only status takes part in hashing and equality.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(status).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GeneralResult)) {
            return false;
        }
        GeneralResult rhs = ((GeneralResult) other);
        return new EqualsBuilder().append(status, rhs.status).isEquals();
    }

    /**
     * Arabic users get msgAr, then messageAr. Every other language gets msg, then message. error
     * and text are never consulted. The result is never null: it is "" when both chosen fields are
     * null, even if the other language has text.
     */
    public String getMessage(Context context) {
        if (PreferencesManager.getUserLang(context).equals("ar")) {
            if (msgAr != null) {
                return msgAr;
            } else if (messageAr != null) {
                return messageAr;
            }
        } else {
            if (msg != null) {
                return msg;
            } else if (message != null) {
                return message;
            }
        }
        return "";
    }
}
