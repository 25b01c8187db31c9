/*
 * Holds one category of purchased items from JSON and shows it as a PURCHASED_CATEGORY row.
 * Jackson fills id, the two names and items. NON_NULL and JsonPropertyOrder shape serialised
 * output as id, name_en, name_ar, items. The parcel carries only id, nameEn and nameAr, so a
 * Category rebuilt from a parcel holds the empty items list from its initialiser. Equality and
 * hash use id alone.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name_en",
        "name_ar",
        "items"
})

public class Category implements Listable, Parcelable {

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @JsonProperty("id")
    public long id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    // Initialised empty so that JSON without items and unparcelled copies both see a list rather
    // than null.
    @JsonProperty("items")
    public List<PurchasedItem> items = new ArrayList<>();

    // Reads long, string, string in the order writeToParcel writes them. items is not read here
    // and keeps its empty default.
    protected Category(Parcel in) {
        id = in.readLong();
        nameEn = in.readString();
        nameAr = in.readString();
    }

    public Category() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof Category)) return false;

        Category rhs = ((Category) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.PURCHASED_CATEGORY;
    }

    // Builds the header only from its arguments, not from this object's fields. The long id
    // becomes its decimal string, so 42 turns into "42" before the PurchasedHeader is created.
    public PurchasedHeader getPurchasedHeader(long id, String nameEn, String nameAr) {
        return new PurchasedHeader(String.valueOf(id), nameEn, nameAr);
    }
}
