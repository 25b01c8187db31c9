/*
 * Represents a selectable music style bound from JSON: an id, English and Arabic names, an image
 * reference and a selection flag. It is listed as MUSIC_STYLE_ITEM, parceled field by field and
 * identified by id alone.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class MusicStyle implements Listable, Parcelable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("img")
    public String img;

    /**
     * Filled from is_selected in JSON but also writable in place as a public field. It is
     * parceled, so the current state survives being passed between components.
     */
    @JsonProperty("is_selected")
    public boolean isSelected;


    public MusicStyle() {
    }

    /**
     * Leaves isSelected at false, the default for a boolean field.
     */
    public MusicStyle(String id, String nameEn, String nameAr, String img) {
        this.id = id;
        this.nameEn = nameEn;
        this.nameAr = nameAr;
        this.img = img;
    }

    /**
     * Reads id, nameEn, nameAr, img, isSelected in the order writeToParcel writes them.
     */
    protected MusicStyle(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        img = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
        dest.writeString(img);
        // The flag goes out as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicStyle> CREATOR = new Creator<MusicStyle>() {
        @Override
        public MusicStyle createFromParcel(Parcel in) {
            return new MusicStyle(in);
        }

        @Override
        public MusicStyle[] newArray(int size) {
            return new MusicStyle[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashes and compares only id, so the same style with isSelected true and false counts as
        // equal. Two styles with null ids also compare equal.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof MusicStyle == false)) {
            return false;
        }
        MusicStyle rhs = ((MusicStyle) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.MUSIC_STYLE_ITEM;
    }
}
