/*
 * A plain holder of six strings, filled through setters from a social sign-in and passed between
 * screens as a Parcelable. The parcel carries the fields as strings in one fixed order, read back
 * by the Parcel constructor, and any field left unset travels as null.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a social login (Facebook, Twitter) tells about the user, carried on to the registration.
 */
public class UserSocialInfo implements Parcelable {

    private String socialId;
    private String fname;
    private String lname;
    private String email;
    private String gender;
    private String accountType;

    /**
     * Leaves every field null until the setters fill it.
     */
    public UserSocialInfo() {
    }

    /**
     * For the e-mail and phone logins, which send a fixed social id.
     */
    public UserSocialInfo(String socialId) {
        this.socialId = socialId;
    }

    /**
     * Reads socialId, fname, lname, email, gender and accountType in the order writeToParcel
     * writes them; a new field must be added at the same place in both.
     */
    protected UserSocialInfo(Parcel in) {
        socialId = in.readString();
        fname = in.readString();
        lname = in.readString();
        email = in.readString();
        gender = in.readString();
        accountType = in.readString();
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel layout the Parcel constructor reads back.
        dest.writeString(socialId);
        dest.writeString(fname);
        dest.writeString(lname);
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeString(accountType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild the object, or an array of it, from a Parcel; Parcelable requires this
     * field to be named CREATOR.
     */
    public static final Creator<UserSocialInfo> CREATOR = new Creator<UserSocialInfo>() {
        @Override
        public UserSocialInfo createFromParcel(Parcel in) {
            return new UserSocialInfo(in);
        }

        @Override
        public UserSocialInfo[] newArray(int size) {
            return new UserSocialInfo[size];
        }
    };
}
