/*
 * Holds a video category from the server with its list of VideoChannelCat entries, parcelled with
 * that list nested through VideoChannelCat.CREATOR. getHeader turns the category into a Header for
 * display and picks its image name from the numeric value of id. equals and hashCode compare id,
 * both names, isService and items, but leave imageUrl out.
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

public class VideoCatResponse implements Parcelable, Listable{

	@JsonProperty("id")
	public String id;
	@JsonProperty("name_en")
	public String nameEn;
	@JsonProperty("name_ar")
	public String nameAr;
    @JsonProperty("image_url")
    public String imageUrl;
	@JsonProperty("is_service")
	public boolean isService;
	/**
	 * Stays null when the JSON has no items key, so callers must check it before iterating.
	 */
	@JsonProperty("items")
	public List<VideoChannelCat> items = null;

	public VideoCatResponse() {
	}

	protected VideoCatResponse(Parcel in) {
		this.id = in.readString();
		this.nameEn = in.readString();
		this.nameAr = in.readString();
		this.imageUrl = in.readString();
		this.isService = in.readByte() != 0;
		this.items = in.createTypedArrayList(VideoChannelCat.CREATOR);
	}

	public static final Creator<VideoCatResponse> CREATOR = new Creator<VideoCatResponse>() {
		@Override
		public VideoCatResponse createFromParcel(Parcel in) {
			return new VideoCatResponse(in);
		}

		@Override
		public VideoCatResponse[] newArray(int size) {
			return new VideoCatResponse[size];
		}
	};

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode()
	{
		// Covers the same fields as equals; imageUrl is in neither, so two categories that differ
		// only in image still match.
		return new HashCodeBuilder().append(id).append(nameEn).append(nameAr) .append(isService).append(items).toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}
		if ((other instanceof VideoCatResponse) == false)
		{
			return false;
		}
        VideoCatResponse rhs = ((VideoCatResponse) other);
		return new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr)
				.append(isService, rhs.isService).append(items, rhs.items).isEquals();
	}


	@Override
	public ListItemType getListItemType() {
		return ListItemType.CHANNEL_HOR_CAT;
	}

	/**
	 * Parses id as an int on every comparison, so a null or non-numeric id throws
	 * NumberFormatException. For example, id "99991" gives image "zoom_exc_ic" and a last Header
	 * argument of true, id "99990" gives "recommend_zoom_ic" and true, and id "5" gives the image
	 * from ChannelType.getImage("29") and false.
	 */
	public Header getHeader() {
		String image;
        if (Integer.valueOf(id) == 99991)
        {
            image = "zoom_exc_ic";
        }
        else if (Integer.valueOf(id) == 99990)
        {
            image = "recommend_zoom_ic";
        }
        else
        {
            image = ChannelType.getImage("29");
        }
		// The id goes in as its string form, and the boolean is true only for the two ids handled
		// above.
		return new Header(image, nameEn, nameAr, String.valueOf(id), Integer.valueOf(id) == 99991 || Integer.valueOf(id) == 99990);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.nameEn);
		dest.writeString(this.nameAr);
		dest.writeString(this.imageUrl);
		dest.writeByte(this.isService ? (byte) 1 : (byte) 0);
		// A null items list is written as a marker and read back as null by the Parcel
		// constructor.
		dest.writeTypedList(this.items);
	}
}
