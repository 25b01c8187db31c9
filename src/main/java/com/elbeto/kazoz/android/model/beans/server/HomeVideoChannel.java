/*
 * Models one video channel tile from a server JSON response, which Jackson maps through the
 * snake_case property names; null fields are left out when it is written back to JSON. The tile
 * can travel between Android components as a Parcelable and appear in lists as a
 * home-video-channel row. Identity rests on categoryId alone, so hashCode and equals treat two
 * tiles with the same category as the same entry.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "category_id",
        "link",
        "cover",
        "label_en",
        "label_ar",
        "price_en",
        "price_ar"
})
public class HomeVideoChannel implements Parcelable, Listable {

    // Sole key for equals and hashCode. Two tiles whose categoryId is null compare equal.
    @JsonProperty("category_id")
    public String categoryId;
    @JsonProperty("link")
    public String link;
    @JsonProperty("cover")
    public String cover;
    @JsonProperty("title_en")
    public String titleEn;
    @JsonProperty("title_ar")
    public String titleAr;
    @JsonProperty("price")
    public String price;
    @JsonProperty("price_en")
    public String priceEn;
    @JsonProperty("price_ar")
    public String priceAr;

    public HomeVideoChannel() {
    }

    // Reads the seven strings in exactly the order writeToParcel writes them. A new field must go
    // at the same position in both methods, or every later field shifts into the wrong slot.
    protected HomeVideoChannel(Parcel in) {
        categoryId = in.readString();
        link = in.readString();
        cover = in.readString();
        titleEn = in.readString();
         titleAr = in.readString();
        priceEn = in.readString();
         priceAr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(link);
        dest.writeString(cover);
        dest.writeString(titleEn);
        dest.writeString(titleAr);
        dest.writeString(priceEn);
        dest.writeString(priceAr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Android finds this static CREATOR field by name when it rebuilds instances from a Parcel.
    // newArray only allocates an empty typed array of the requested size.
    public static final Creator<HomeVideoChannel> CREATOR = new Creator<HomeVideoChannel>() {
        @Override
        public HomeVideoChannel createFromParcel(Parcel in) {
            return new HomeVideoChannel(in);
        }

        @Override
        public HomeVideoChannel[] newArray(int size) {
            return new HomeVideoChannel[size];
        }
    };


    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(categoryId)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof HomeVideoChannel)) {
            return false;
        }
        HomeVideoChannel rhs = ((HomeVideoChannel) other);
        return new EqualsBuilder()
                .append(categoryId, rhs.categoryId)
                .isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.HOME_VIDEO_CHANNEL;
    }
}
