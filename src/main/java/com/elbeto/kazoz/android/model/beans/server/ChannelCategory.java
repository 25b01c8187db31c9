/*
 * Holds one channel category from JSON, shown as a CHANNEL_CAT row and parcelable between Android
 * components. The four JSON fields travel in the parcel as four strings in fixed order. child and
 * childNumberInTree start as empty strings and are not parcelled, so an unparcelled copy has them
 * back at empty. Equality and hash depend only on categoryId.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class ChannelCategory implements Listable, Parcelable {

    public static final Creator<ChannelCategory> CREATOR = new Creator<ChannelCategory>() {
        @Override
        public ChannelCategory createFromParcel(Parcel in) {
            return new ChannelCategory(in);
        }

        @Override
        public ChannelCategory[] newArray(int size) {
            return new ChannelCategory[size];
        }
    };
    @JsonProperty("category_id")
    public String categoryId;
    @JsonProperty("category_root")
    public String categoryRoot;
    @JsonProperty("category_en")
    public String categoryEn;
    @JsonProperty("category_ar")
    public String categoryAr;
    /**
     * Both default to an empty string rather than null, so a fresh or unparcelled object returns
     * "" from its getters.
     */
    public String child = "";
    public String childNumberInTree = "";

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getChildNumberInTree() {
        return childNumberInTree;
    }

    public void setChildNumberInTree(String childNumberInTree) {
        this.childNumberInTree = childNumberInTree;
    }

    public ChannelCategory() {

    }

    /**
     * Reads categoryId, categoryRoot, categoryEn and categoryAr in exactly the order writeToParcel
     * writes them. child and childNumberInTree keep their empty defaults.
     */
    protected ChannelCategory(Parcel in) {
        categoryId = in.readString();
        categoryRoot = in.readString();
        categoryEn = in.readString();
        categoryAr = in.readString();
    }

    /**
     * Builds a bare category with only categoryId set and the other JSON fields null. Because
     * equality uses categoryId alone, it still equals a fully loaded category with the same id.
     */
    public ChannelCategory(String catId) {
        this.categoryId = catId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(categoryRoot);
        dest.writeString(categoryEn);
        dest.writeString(categoryAr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(categoryId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof ChannelCategory)) return false;

        ChannelCategory rhs = ((ChannelCategory) other);
        // Compares categoryId only, so names and root never affect equality. Two objects whose
        // categoryId is null both compare equal.
        return new EqualsBuilder().append(categoryId, rhs.categoryId).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_CAT;
    }
}
