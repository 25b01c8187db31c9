/*
 * Holds one price option that Jackson fills from the keys named in its annotations, and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must read
 * and write the same fields in the same order. In that stream listItemType is sent as its enum
 * ordinal, or -1 when it is null. The copy constructor copies every field, including listItemType,
 * into a new object. Equality and hashing look only at id, so lists and sets treat prices with the
 * same id as one entry.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Price implements Listable, Parcelable
{

    public Price() {
    }

    @JsonProperty("id")
    public String id;
    @JsonProperty("feature")
    public String feature;
    @JsonProperty("udid")
    public long udid;
    @JsonProperty("sec")
    public String sec;
    @JsonProperty("points")
    public String points;
    @JsonProperty("point_cost")
    public String pointCost;
    @JsonProperty("currency")
    public String currency;
    @JsonProperty("op_label")
    public String opLabel;
    @JsonProperty("multiply_value")
    public double multiplyValue;

    /**
     * Copies field by field. The new object equals its source even if fields are changed later,
     * because equals compares only id.
     */
    public Price(Price price) {
        this.id = price.id;
        this.feature = price.feature;
        this.udid = price.udid;
        this.sec = price.sec;
        this.points = price.points;
        this.pointCost = price.pointCost;
        this.currency = price.currency;
        this.opLabel = price.opLabel;
        this.multiplyValue = price.multiplyValue;
        this.listItemType = price.listItemType;
    }

    protected Price(Parcel in) {
        id = in.readString();
        feature = in.readString();
        udid = in.readLong();
        sec = in.readString();
        points = in.readString();
        pointCost = in.readString();
        currency = in.readString();
        opLabel = in.readString();
        multiplyValue = in.readDouble();
        // writeToParcel writes -1 for a null listItemType. Any other value is used as an index
        // into ListItemType.values(), so ordinal 2 maps back to the third constant. This relies on
        // the enum having the same order when the parcel is read as when it was written.
        int type = in.readInt();
        listItemType = type == -1 ? null : ListItemType.values()[type];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(feature);
        dest.writeLong(udid);
        dest.writeString(sec);
        dest.writeString(points);
        dest.writeString(pointCost);
        dest.writeString(currency);
        dest.writeString(opLabel);
        dest.writeDouble(multiplyValue);
        // Encodes the enum as an int because Parcel writes no enums directly here. This must stay
        // the last write, to match the final readInt in the Parcel constructor.
        dest.writeInt(listItemType == null ? -1 : listItemType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashes only id, matching equals. A null id still gives a fixed hash value.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Price) == false) {
            return false;
        }
        Price rhs = ((Price) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return listItemType;
    }

    /**
     * This field has no JSON annotation. The copy constructor and the parcel carry it, and
     * getListItemType returns it, which can be null.
     */
    public ListItemType listItemType;
}
