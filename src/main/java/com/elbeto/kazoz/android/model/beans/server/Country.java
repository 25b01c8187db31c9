/*
 * Represents one country from server JSON, with an id, a geo code, English and Arabic names, a
 * dial prefix and a flag image. It is Parcelable and Listable, compares by countryId alone, and
 * picks its display name from the user's language preference. The Parcel constructor and
 * writeToParcel share one field order, which differs from the parameter order of the five-argument
 * constructor.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Country implements Parcelable, Listable {

    @JsonProperty("country_id")
    public String countryId;
    @JsonProperty("country_geo")
    public String countryGeo;
    @JsonProperty("country_name_en")
    public String countryNameEn;
    @JsonProperty("country_name_ar")
    public String countryNameAr;
    @JsonProperty("country_prefix")
    public String countryPrefix;
    @JsonProperty("flag_image")
    public String flagImage;


    public Country() {
    }

    /**
     * The Arabic name comes before the English name here, unlike the parcel order. flagImage is
     * not a parameter and stays null.
     */
    public Country(String countryId, String countryGeo, String countryNameAr, String countryNameEn, String countryPrefix) {
        this.countryId = countryId;
        this.countryGeo = countryGeo;
        this.countryNameAr = countryNameAr;
        this.countryNameEn = countryNameEn;
        this.countryPrefix = countryPrefix;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(countryId)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Country)) {
            return false;
        }
        Country rhs = ((Country) other);
        // Equality and hash use countryId only, so the same id with different names counts as one
        // country, and two null ids are equal.
        return new EqualsBuilder()
                .append(countryId, rhs.countryId)
                .isEquals();
    }

    public String getCountryName(Context mContext) {
        // Returns the Arabic name when the stored language is "ar" in any letter case, and the
        // English name for every other value. The returned field can itself be null if the JSON
        // lacked it.
        return PreferencesManager.getUserLang(mContext).equalsIgnoreCase("ar") ? countryNameAr : countryNameEn;
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.COUNTRY;
    }

    /**
     * Android uses this Creator to unparcel a Country through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the six strings in declaration order. The Parcel constructor below reads them
        // back in the same order, so both must change together.
        dest.writeString(this.countryId);
        dest.writeString(this.countryGeo);
        dest.writeString(this.countryNameEn);
        dest.writeString(this.countryNameAr);
        dest.writeString(this.countryPrefix);
        dest.writeString(this.flagImage);
    }

    protected Country(Parcel in) {
        this.countryId = in.readString();
        this.countryGeo = in.readString();
        this.countryNameEn = in.readString();
        this.countryNameAr = in.readString();
        this.countryPrefix = in.readString();
        this.flagImage = in.readString();
    }
}
