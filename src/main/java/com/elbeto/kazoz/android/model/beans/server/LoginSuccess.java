/*
 * Carries a successful login response, decoded from JSON by Jackson and passed between Android
 * components as a Parcelable. It holds profile data, verification flags, subscription states,
 * watch percentages, currency and a secure token. The Parcel constructor and writeToParcel must
 * stay in the same order, which differs from the declaration order: radioSubscribed, secureToken
 * and platformSubscribed come last in that sequence. Equality and hashing combine userid and
 * email, and getMessage returns the message for the language stored in the preferences.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Entity : Non Failed login
 * 
 */
public class LoginSuccess implements Parcelable {



    @JsonProperty("status")
    public long status;
    @JsonProperty("message")
    public String message;
    @JsonProperty("message_ar")
    public String messageAr;
    @JsonProperty("points")
    public String points;
    @JsonProperty("first_name")
    public String firstName;
    @JsonProperty("last_name")
    public String lastName;
    @JsonProperty("userid")
    public String userid;
    @JsonProperty("email")
    public String email;
    @JsonProperty("gender")
    public String gender;
    @JsonProperty("birthdate")
    public String birthdate;
    @JsonProperty("countryId")
    public String countryId;
    @JsonProperty("countryName")
    public String countryName;
    @JsonProperty("trusted")
    public boolean trusted;
    @JsonProperty("verify")
    public boolean verify;
    @JsonProperty("accept_conditions")
    public boolean acceptConditions;
    @JsonProperty("mobile_verified")
    public boolean mobileVerified;
    @JsonProperty("music_subscribed")
    public long musicSubscribed;
    @JsonProperty("havePrefered")
    public boolean havePrefered;
    @JsonProperty("profile_image")
    public String profileImage;
    @JsonProperty("expire_date")
    public String expireDate;
    @JsonProperty("mobile_number")
    public String mobileNumber;
    @JsonProperty("islamic_subscribed")
    public long islamicSubscribed;
    /**
     * Boxed Booleans keep a third state, null, when the JSON lacks the key. They are parcelled
     * with writeValue/readValue so that null survives the trip, unlike the primitive booleans
     * above, which are written as single bytes.
     */
    @JsonProperty("games_subscribed")
    public Boolean gamesSubscribed;

    @JsonProperty("gallery_subscribed")
    public Boolean gallerySubscribed;
    @JsonProperty("secureToken")
    public String secureToken;
    /**
     * Defaults to false, so a response without this key yields false rather than null; an explicit
     * JSON null would still set it to null. radioSubscribed below behaves the same way.
     */
    @JsonProperty("platform_subscribed")
    public Boolean platformSubscribed = false;

    @JsonProperty("videos_subscribed")
    public Boolean videosSubscribed;

    /**
     * Primitive floats stay 0 when the key is absent and travel with writeFloat/readFloat.
     */
    @JsonProperty("video_watch_percentage")
    public float videoWatchPercentage;


    @JsonProperty("music_watch_percentage")
    public float musicWatchPercentage;

    @JsonProperty("geo")
    public String geo;

    @JsonProperty("operator_prefix")
    public String operatorPrefix;

    @JsonProperty("currency_ar")
    public String currencyAr;

    @JsonProperty("currency_en")
    public String currencyEn;

    @JsonProperty("radio_subscribed")
    public Boolean radioSubscribed = false;


    public LoginSuccess() {

    }



    /**
     * Reads fields in the same sequence writeToParcel writes them. Any change on one side needs
     * the same change on the other, or later fields receive another field's bytes.
     */
    protected LoginSuccess(Parcel in) {
        status = in.readLong();
        message = in.readString();
        messageAr = in.readString();
        points = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        userid = in.readString();
        email = in.readString();
        gender = in.readString();
        birthdate = in.readString();
        countryId = in.readString();
        countryName = in.readString();
        trusted = in.readByte() != 0;
        verify = in.readByte() != 0;
        acceptConditions = in.readByte() != 0;
        mobileVerified = in.readByte() != 0;
        musicSubscribed = in.readLong();
        havePrefered = in.readByte() != 0;
        profileImage = in.readString();
        expireDate = in.readString();
        mobileNumber = in.readString();
        islamicSubscribed = in.readLong();
        // readValue with Boolean's class loader returns a Boolean or null, mirroring writeValue.
        gamesSubscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        gallerySubscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        videosSubscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        videoWatchPercentage = in.readFloat();
        musicWatchPercentage = in.readFloat();
        geo = in.readString();
        operatorPrefix = in.readString();
        currencyAr = in.readString();
        currencyEn = in.readString();
        radioSubscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        secureToken = in.readString();
        platformSubscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }



    public static final Creator<LoginSuccess> CREATOR = new Creator<LoginSuccess>() {
        @Override
        public LoginSuccess createFromParcel(Parcel source) {
            return new LoginSuccess(source);
        }

        @Override
        public LoginSuccess[] newArray(int size) {
            return new LoginSuccess[size];
        }
    };


    @Override
    public int hashCode() {
        // Hashes userid and email together, the same pair that equals compares, so equal objects
        // hash alike.
        return new HashCodeBuilder().append(this.userid).append(this.email).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LoginSuccess)) {
            return false;
        }
        LoginSuccess rhs = ((LoginSuccess) other);
        // Both userid and email must match, and null on both sides counts as a match, so two
        // responses missing both fields are equal.
        return new EqualsBuilder().append(this.userid, rhs.userid).append(this.email, rhs.email).isEquals();
    }

    public String getMessage(Context context) {
        String lang, msg;
        lang = PreferencesManager.getUserLang(context);
        msg = "";
        // Only "ar" selects messageAr; every other code, such as "en" or "fr", selects message. A
        // null chosen field gives "" instead of null, so an Arabic user with no messageAr sees an
        // empty string, not the English text.
        if (lang.equals("ar"))
            msg = messageAr != null ? messageAr : msg;
        else
            msg = message != null ? message : msg;
        return msg;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    public void writeToParcel(Parcel out, int flags) {
        // flags is unused; the sequence mirrors the Parcel constructor field by field, including
        // the boxed Booleans through writeValue.
        out.writeLong(status);
        out.writeString(message);
        out.writeString(messageAr);
        out.writeString(points);
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(userid);
        out.writeString(email);
        out.writeString(gender);
        out.writeString(birthdate);
        out.writeString(countryId);
        out.writeString(countryName);
        out.writeByte((byte) (trusted ? 1 : 0));
        out.writeByte((byte) (verify ? 1 : 0));
        out.writeByte((byte) (acceptConditions ? 1 : 0));
        out.writeByte((byte) (mobileVerified ? 1 : 0));
        out.writeLong(musicSubscribed);
        out.writeByte((byte) (havePrefered ? 1 : 0));
        out.writeString(profileImage);
        out.writeString(expireDate);
        out.writeString(mobileNumber);
        out.writeLong(islamicSubscribed);
        out.writeValue(gamesSubscribed);
        out.writeValue(gallerySubscribed);
        out.writeValue(videosSubscribed);
        out.writeFloat(videoWatchPercentage);
        out.writeFloat(musicWatchPercentage);
        out.writeString(geo);
        out.writeString(operatorPrefix);
        out.writeString(currencyAr);
        out.writeString(currencyEn);
        out.writeValue(radioSubscribed);
        out.writeString(secureToken);
        out.writeValue(platformSubscribed);
    }

    /**
     * @see Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }
}
