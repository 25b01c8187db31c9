/*
 * Holds one audio or track entry from the server: Jackson fills the public fields from JSON keys,
 * and the Parcelable methods carry the same data between Android components. The Parcel
 * constructor and writeToParcel must stay in step, reading and writing the same 21 values in the
 * same order. Equality and hashing use only id, so two instances with the same id match even if
 * their other fields differ. getListItemType returns whatever listItemType a caller assigned,
 * which lets list code choose a row layout per instance.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Serialization writes keys in the listed order and skips null reference fields, though primitive
 * fields such as isFav and postRate are always written; listItemType and progress are ignored both
 * ways, so they never come from or go to JSON.
 */
@JsonPropertyOrder({
	"id",
	"title_ar",
	"title_en",
	"desc_ar",
	"desc_en",
	"posted_time",
	"post_start_date",
	"post_due_date",
	"post_tags",
	"suspended_by_owner",
	"post_category_list",
	"post_cover_image",
	"post_client_id",
	"post_content_type",
	"streamUrl",
	"filePath",
	"isFav",
	"autherName",
	"post_rate",
	"uploadedBy",
	"downloadTimes"
})
@JsonIgnoreProperties({"listItemType", "progress"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrackDetails implements Listable, Parcelable {

	// Sole key used by equals and hashCode, so it identifies a track in sets, maps and list
	// lookups.
	@JsonProperty("id")
	public String id;
	@JsonProperty("title_ar")
	public String titleAr;
	@JsonProperty("title_en")
	public String titleEn;
	@JsonProperty("desc_ar")
	public String descAr;
	@JsonProperty("desc_en")
	public String descEn;
	@JsonProperty("posted_time")
	public String postedTime;
	@JsonProperty("post_start_date")
	public String postStartDate;
	@JsonProperty("post_due_date")
	public String postDueDate;
	@JsonProperty("post_tags")
	public String postTags;
	@JsonProperty("suspended_by_owner")
	public String suspendedByOwner;
	@JsonProperty("post_category_list")
	public String postCategoryList;

	@JsonProperty("post_cover_image")
	public String postCoverImage;
	@JsonProperty("post_client_id")
	public String postClientId;
	@JsonProperty("post_content_type")
	public String postContentType;
	@JsonProperty("streamUrl")
	public String streamUrl;
    @JsonProperty("filePath")
    public String filePath;

    @JsonProperty("isFav")
	public boolean isFav;

    @JsonProperty("autherName")
	public String autherName;
    @JsonProperty("post_rate")
	public long postRate;
    @JsonProperty("uploadedBy")
	public String uploadedBy;
    @JsonProperty("downloadTimes")
	public long downloadTimes;
	// Not set by JSON or by either constructor, so it stays null until a caller assigns it; it is
	// also not parcelled.
	public ListItemType listItemType;
    // Runtime-only value; it is not parcelled, so a copy rebuilt from a Parcel starts at 0.
    public int progress;

 	public TrackDetails() 
	{
	}

	// Sets every JSON-backed field except filePath; filePath, listItemType and progress keep their
	// defaults.
	public TrackDetails(String id, String titleAr, String titleEn, String descAr, String descEn,
			String postedTime, String postStartDate, String postDueDate, String postTags,
			String suspendedByOwner, String postCategoryList, String postCoverImage, String postClientId,
			String postContentType, String streamUrl, boolean isFav, String autherName,
			long postRate, String uploadedBy,
			long downloadTimes)
	{
		super();
		this.id = id;
		this.titleAr = titleAr;
        this.titleEn = titleEn;
		this.descAr = descAr;
        this.descEn  = descEn ;
		this.postedTime = postedTime;
		this.postStartDate = postStartDate;
        this.postDueDate = postDueDate;
		this.postTags = postTags   ;
		this.suspendedByOwner = suspendedByOwner ;
		this.postCategoryList = postCategoryList;

		this.postCoverImage = postCoverImage;

		this.postClientId = postClientId;

		this.postContentType = postContentType;
		this.streamUrl = streamUrl;
		this.isFav = isFav;
		this.autherName = autherName;
		this.postRate = postRate;
		this.uploadedBy = uploadedBy;
		this.downloadTimes = downloadTimes;

	}

	// Reads the values in exactly the order writeToParcel writes them; a field added, removed or
	// moved in one method must change the same way in the other, or every later value is read into
	// the wrong field.
	protected TrackDetails(Parcel in) {
		this.id = in.readString();
		this.titleAr = in.readString();
		this.titleEn = in.readString();
		this.descAr = in.readString();
		this.descEn = in.readString();
		this.postedTime = in.readString();
		this.postStartDate = in.readString();
		this.postDueDate = in.readString();
		this.postTags = in.readString();
		this.suspendedByOwner = in.readString();
		this.postCategoryList = in.readString();

		this.postCoverImage = in.readString();

		this.postClientId = in.readString();
		this.postContentType = in.readString();
		this.streamUrl = in.readString();
		this.filePath = in.readString();
		// The boolean travels as one byte: 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		this.isFav = in.readByte() != 0;
		this.autherName = in.readString();
		this.postRate = in.readLong();
		this.uploadedBy = in.readString();
		this.downloadTimes = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.titleAr);
		dest.writeString(this.titleEn);
		dest.writeString(this.descAr);
		dest.writeString(this.descEn);
		dest.writeString(this.postedTime);
		dest.writeString(this.postStartDate);
		dest.writeString(this.postDueDate);
		dest.writeString(this.postTags);
		dest.writeString(this.suspendedByOwner);
		dest.writeString(this.postCategoryList);
		dest.writeString(this.postCoverImage);
		dest.writeString(this.postClientId);
		dest.writeString(this.postContentType);
		dest.writeString(this.streamUrl);
		dest.writeString(this.filePath);
		dest.writeByte(this.isFav ? (byte) 1 : (byte) 0);
		dest.writeString(this.autherName);
		dest.writeLong(this.postRate);
		dest.writeString(this.uploadedBy);
		dest.writeLong(this.downloadTimes);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TrackDetails> CREATOR = new Parcelable.Creator<TrackDetails>() {
		@Override
		public TrackDetails createFromParcel(Parcel source) {
			return new TrackDetails(source);
		}

		@Override
		public TrackDetails[] newArray(int size) {
			return new TrackDetails[size];
		}
	};

	@Override
	public int hashCode() {
		// Hashes id alone, so the hash matches equals; two tracks with a null id both hash the
		// same.
		return new HashCodeBuilder().append(id).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof TrackDetails) == false) {
			return false;
		}
		TrackDetails rhs = ((TrackDetails)other);
		// Compares ids only, and a null id equals another null id.
		return new EqualsBuilder().append(id, rhs.id).isEquals();
	}

    @Override
    public ListItemType getListItemType() {
        return listItemType;
    }
}
