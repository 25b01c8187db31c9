/*
 * Wraps a list of ChannelItem entries parsed from the items key and shown as one recommended row,
 * and passes the list through a parcel with ChannelItem.CREATOR. getHeader builds that row's
 * Header from string resources, so it needs a Context.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CommonRecommendedResponse implements Listable, Parcelable {

    /**
     * Null until Jackson fills it. A null list survives a parcel round trip as null.
     */
    @JsonProperty("items")
    public List<ChannelItem> items = null;

    public CommonRecommendedResponse() {
    }

    protected CommonRecommendedResponse(Parcel in) {
        items = in.createTypedArrayList(ChannelItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Hash and equality rest on the whole items list, compared element by element in order
        // using ChannelItem's postId and channelId rule. Two responses with the same posts in the
        // same order are equal.
        return new HashCodeBuilder()
                .append(items)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CommonRecommendedResponse)) {
            return false;
        }
        CommonRecommendedResponse rhs = ((CommonRecommendedResponse) other);
        return new EqualsBuilder()
                .append(items, rhs.items)
                .isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_HOR_CAT;
    }

    public Header getHeader(Context context) {
        // Passes the icon name recommend_zoom_ic, the same recommended_by resource text for both
        // title arguments, the literal 99990 as a string, and true. The resources are fetched
        // again on each call.
        return new Header("recommend_zoom_ic", context.getResources().getString(R.string.recommended_by),
                context.getResources().getString(R.string.recommended_by), String.valueOf(99990), true);
    }

    public static final Creator<CommonRecommendedResponse> CREATOR = new Creator<CommonRecommendedResponse>() {
        @Override
        public CommonRecommendedResponse createFromParcel(Parcel in) {
            return new CommonRecommendedResponse(in);
        }

        @Override
        public CommonRecommendedResponse[] newArray(int size) {
            return new CommonRecommendedResponse[size];
        }
    };
}
