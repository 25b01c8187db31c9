/*
 * Holds a trend group from the server: bilingual names, a logo URL, a search keyword and a list of
 * Item entries. It is filled by Jackson and parcelled with the items list nested through
 * Item.CREATOR. equals and hashCode use only the two names and the logo URL, so keyword and items
 * do not affect identity.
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

@JsonPropertyOrder({
	"name_en",
	"name_ar",
	"logo_url",
	"keyword",
	"items"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Trend implements Listable,Parcelable{
	
	@JsonProperty("name_en")
	public String nameEn;
	@JsonProperty("name_ar")
	public String nameAr;
	@JsonProperty("logo_url")
	public String logoUrl;
	@JsonProperty("keyword")
	public String keyword;
	// Starts as an empty list, so a freshly built Trend can be iterated before JSON fills it; JSON
	// without an items key leaves it empty.
	@JsonProperty("items")
	public List<Item> items = new ArrayList<>();

	public Trend() 
	{
	}



	@Override
	public ListItemType getListItemType() {
		return ListItemType.TREND;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.nameEn);
		dest.writeString(this.nameAr);
		dest.writeString(this.logoUrl);
		dest.writeString(this.keyword);
		// A null list is written as a marker that createTypedArrayList reads back as null, so
		// after parcelling, items can be null even though the field's default is an empty list.
		dest.writeTypedList(this.items);
	}

	// Reads the four strings and then the items list, in the same order writeToParcel writes them.
	protected Trend(Parcel in) {
		this.nameEn = in.readString();
		this.nameAr = in.readString();
		this.logoUrl = in.readString();
		this.keyword = in.readString();
		this.items = in.createTypedArrayList(Item.CREATOR);
	}

	public static final Parcelable.Creator<Trend> CREATOR = new Parcelable.Creator<Trend>() {
		@Override
		public Trend createFromParcel(Parcel source) {
			return new Trend(source);
		}

		@Override
		public Trend[] newArray(int size) {
			return new Trend[size];
		}
	};

	@Override
	public int hashCode() {
		// Hashes only nameEn, nameAr and logoUrl, the same fields equals compares.
		return new HashCodeBuilder().append(nameEn).append(nameAr).append(logoUrl).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Trend) == false) {
			return false;
		}
		Trend rhs = ((Trend)other);
		return new EqualsBuilder().append(nameEn, rhs.nameEn).
				append(nameAr, rhs.nameAr).append(logoUrl, rhs.logoUrl)
				.isEquals();
	}

	// Builds a new HeaderTrend on each call, passing logo, English name and Arabic name in that
	// order.
	public HeaderTrend getHeaderTrend() {
		return new HeaderTrend(logoUrl,nameEn,nameAr);
	}
}
