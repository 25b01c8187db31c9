/*
 * Describes one entry with an id, English and Arabic names, an author name, a URL and an image
 * URL. Jackson reads it from and writes it to JSON, and Android components pass it as a
 * Parcelable. On serialization to JSON, null fields are left out and the remaining keys are
 * written in the listed order. The Parcel constructor and writeToParcel handle the six strings in
 * one shared order, which both must keep.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Entity : Kazoz Dj
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name_en",
        "name_ar",
        "autherName",
        "url",
        "image_url"
})
public class Kazozdj implements Parcelable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("autherName")
    public String autherName;
    @JsonProperty("url")
    public String url;
    @JsonProperty("image_url")
    public String imageUrl;

    public Kazozdj() {
    }

    protected Kazozdj(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        autherName = in.readString();
        url = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
        dest.writeString(autherName);
        dest.writeString(url);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Kazozdj> CREATOR = new Creator<Kazozdj>() {
        @Override
        public Kazozdj createFromParcel(Parcel in) {
            return new Kazozdj(in);
        }

        @Override
        public Kazozdj[] newArray(int size) {
            return new Kazozdj[size];
        }
    };

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Kazozdj)) {
            return false;
        }
        Kazozdj rhs = ((Kazozdj) other);
        // Only id decides equality, matching hashCode, so two entries with null ids are equal.
        return new EqualsBuilder().append(this.id, rhs.id).isEquals();
    }

}
