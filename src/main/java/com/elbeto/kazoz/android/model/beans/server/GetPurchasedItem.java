package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The property order lists only three of the five fields. The remaining two are written after
 * them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "video_channels",
        "music",
        "category"
})
public class GetPurchasedItem implements android.os.Parcelable {
    @JsonProperty("video_channels")
    public PurchasedVideoChannels videoChannels;
    @JsonProperty("music")
    public Music music;
    @JsonProperty("category")
    public List<Category> category = new ArrayList<Category>();
    @JsonProperty("islamic")
    public Islamic islamic;
    // Unlike category, this starts as null, so callers must check it before iterating.
    @JsonProperty("subscription_channels")
    public List<SubscriptionChannel> subscriptionChannels = null;

    // Read order must match writeToParcel: the category list only, rebuilt through
    // Category.CREATOR.
    protected GetPurchasedItem(Parcel in) {
        category = in.createTypedArrayList(Category.CREATOR);
    }

    public GetPurchasedItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetPurchasedItem> CREATOR = new Creator<GetPurchasedItem>() {
        @Override
        public GetPurchasedItem createFromParcel(Parcel in) {
            return new GetPurchasedItem(in);
        }

        @Override
        public GetPurchasedItem[] newArray(int size) {
            return new GetPurchasedItem[size];
        }
    };

    // Hash and equality look only at the category list.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(category).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof GetPurchasedItem) == false) {
            return false;
        }
        GetPurchasedItem rhs = ((GetPurchasedItem) other);
        return new EqualsBuilder().append(category, rhs.category).isEquals();
    }

}
