/*
 * Holds one video channel category entry with price, label, titles and a recurring period, filled
 * from JSON and parcelled for passing between components. It extends ChannelItem, but its
 * Parcelable methods carry only the six fields declared here. equals and hashCode use categoryId
 * alone, and the list type is always VIDEO_CHANNEL_CAT.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class VideoChannelCat extends ChannelItem implements Listable, Parcelable{

	@JsonProperty("category_id")
	public String categoryId;
	@JsonProperty("price")
	public String price;
	@JsonProperty("category_label")
	public String categoryLabel;
	@JsonProperty("arabic_title")
	public String arabicTitle;
	@JsonProperty("english_title")
	public String englishTitle;
	@JsonProperty("recurring_period")
	public String recurringPeriod;

	public VideoChannelCat() {

	}


	/**
	 * Reads the six strings in the same order writeToParcel writes them; the two methods must
	 * change together.
	 */
	protected VideoChannelCat(Parcel in) {
		this.categoryId = in.readString();
		this.price = in.readString();
		this.categoryLabel = in.readString();
		this.arabicTitle = in.readString();
		this.englishTitle = in.readString();
		this.recurringPeriod = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.categoryId);
		dest.writeString(this.price);
		dest.writeString(this.categoryLabel);
		dest.writeString(this.arabicTitle);
		dest.writeString(this.englishTitle);
		dest.writeString(this.recurringPeriod);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<VideoChannelCat> CREATOR = new Creator<VideoChannelCat>() {
		@Override
		public VideoChannelCat createFromParcel(Parcel source) {
			return new VideoChannelCat(source);
		}

		@Override
		public VideoChannelCat[] newArray(int size) {
			return new VideoChannelCat[size];
		}
	};

	@Override
	public int hashCode() {
		// Hashes categoryId only, matching equals, so entries with the same categoryId count as
		// duplicates.
		return new HashCodeBuilder().append(categoryId).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof VideoChannelCat) == false) {
			return false;
		}
		VideoChannelCat rhs = ((VideoChannelCat)other);
		return new EqualsBuilder().append(categoryId, rhs.categoryId)
				.isEquals();
	}

	@Override
	public ListItemType getListItemType() {
		return ListItemType.VIDEO_CHANNEL_CAT;
	}
}
