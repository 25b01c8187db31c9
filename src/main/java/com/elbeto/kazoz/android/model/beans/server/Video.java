/*
 * Holds one favorite video from the server, filled by Jackson and carried between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel handle nine strings and
 * then the isFav flag in one fixed order. Identity rests on id alone, and the list type is always
 * FAVORITE_VIDEO_ITEM.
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

@JsonPropertyOrder({
	"id",
	"name_en",
	"name_ar",
	"category_id",
	"channel_id",
	"category_en",
	"category_ar",
	"img",
	"streamUrl"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Video implements Listable, Parcelable{

	@JsonProperty("id")
	public String id;
	@JsonProperty("name_en")
	public String nameEn;
	@JsonProperty("name_ar")
	public String nameAr;
	@JsonProperty("category_id")
	public String categoryId;
	@JsonProperty("channel_id")
	public String channelId;
	@JsonProperty("category_en")
	public String categoryEn;
	@JsonProperty("category_ar")
	public String categoryAr;
	@JsonProperty("img")
	public String img;

	@JsonProperty("streamUrl")
	public String streamUrl;
	// Defaults to true for a new instance; it is parcelled as a byte, so its value survives the
	// round trip.
	public boolean isFav = true;

 	public Video() 
	{
	}


	// Must read in the same order writeToParcel writes; the flag comes last, and any nonzero byte
	// is taken as true.
	protected Video(Parcel in) {
		this.id = in.readString();
		this.nameEn = in.readString();
		this.nameAr = in.readString();
		this.categoryId = in.readString();
		this.channelId = in.readString();
		this.categoryEn = in.readString();
		this.categoryAr = in.readString();
		this.img = in.readString();
		this.streamUrl = in.readString();
		this.isFav = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.nameEn);
		dest.writeString(this.nameAr);
		dest.writeString(this.categoryId);
		dest.writeString(this.channelId);
		dest.writeString(this.categoryEn);
		dest.writeString(this.categoryAr);
		dest.writeString(this.img);
		dest.writeString(this.streamUrl);
        dest.writeByte(this.isFav ? (byte) 1 : (byte) 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Video> CREATOR = new Creator<Video>() {
		@Override
		public Video createFromParcel(Parcel source) {
			return new Video(source);
		}

		@Override
		public Video[] newArray(int size) {
			return new Video[size];
		}
	};

	@Override
	public int hashCode() {
		// Hashes id only, matching equals.
		return new HashCodeBuilder().append(id).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Video) == false) {
			return false;
		}
		Video rhs = ((Video)other);
		// Two videos with the same id are equal whatever their names, image or stream URL; two
		// null ids are equal.
		return new EqualsBuilder().append(id, rhs.id)
				.isEquals();
	}

	@Override
	public ListItemType getListItemType() {
		return ListItemType.FAVORITE_VIDEO_ITEM;
	}
}
