/*
 * Maps a server tab or category of ChannelItem entries with English and Arabic names, a service
 * flag and an image URL. It is shown in lists as a CHANNEL_HOR_CAT row and can be passed as a
 * Parcelable. The caller stores child with setChild, and the two getHeader methods then build a
 * Header whose image is chosen from id and child.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class TabCommonResponse implements Listable, Parcelable {

    public static final Creator<TabCommonResponse> CREATOR = new Creator<TabCommonResponse>() {
        @Override
        public TabCommonResponse createFromParcel(Parcel in) {
            return new TabCommonResponse(in);
        }

        @Override
        public TabCommonResponse[] newArray(int size) {
            return new TabCommonResponse[size];
        }
    };
    public String child;
    @JsonProperty("id")
    public Integer id = 0;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("is_service")
    public Boolean isService;
    @JsonProperty("items")
    public List<ChannelItem> items = null;
    @JsonProperty("image_url")
    public String imageUrl;

    public TabCommonResponse() {
    }

    /**
     * Reads nameEn, nameAr, imageUrl and then the typed ChannelItem list, in the order
     * writeToParcel uses. id, isService and child are not in the parcel, so id stays 0 and the
     * other two stay null.
     */
    protected TabCommonResponse(Parcel in) {
        nameEn = in.readString();
        nameAr = in.readString();
        imageUrl = in.readString();
        items = in.createTypedArrayList(ChannelItem.CREATOR);
    }

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hash and equals use id, both names, isService and items; child and imageUrl do not
        // count.
        return new HashCodeBuilder().append(id).append(nameEn).append(nameAr).append(isService).append(items).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof TabCommonResponse) == false) {
            return false;
        }
        TabCommonResponse rhs = ((TabCommonResponse) other);
        return new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr).append(isService, rhs.isService).append(items, rhs.items).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_HOR_CAT;
    }

    /**
     * With id 99991 the image is the fixed name and the last argument is true; with id 5 the image
     * comes from ChannelType.getImage(child) and the flag is false. id is unboxed here, so a null
     * id throws NullPointerException.
     */
    public Header getHeader() {
        String image;
        // Category 99991 gets its own header image
        if (Integer.valueOf(id) == 99991) {
            image = "zoom_exc_ic";
        } else {
            image = ChannelType.getImage(child);
        }
        return new Header(image, nameEn, nameAr, String.valueOf(id), Integer.valueOf(id) == 99991);
    }

    /**
     * Chooses the image the same way as getHeader(), but the caller sets the last Header argument
     * instead of it following the id.
     */
    public Header getHeader(boolean hide) {
        String image;
        if (Integer.valueOf(id) == 99991) {
            image = "zoom_exc_ic";
        } else {
            image = ChannelType.getImage(child);
        }
        return new Header(image, nameEn, nameAr, String.valueOf(id), hide);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nameEn);
        parcel.writeString(nameAr);
        parcel.writeString(imageUrl);
        parcel.writeTypedList(items);
    }
}
