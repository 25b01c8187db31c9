package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Describes one related post, with titles and descriptions in three languages, filled by Jackson
 * and passed between Android components as a Parcelable. It extends AudioRelatedItemResponse,
 * reports ITEM_RELATED as its list type, and bases equality and hashing only on postId. The Parcel
 * constructor and writeToParcel move the same fields in the same order, mixing strings with one
 * int and two longs, so the field types must line up as well as the order. Only fields declared in
 * this class go through the parcel. playLink and isService are left out, so a rebuilt copy has
 * playLink null and isService false.
 */
public class RelatedItem extends AudioRelatedItemResponse implements Listable, Parcelable
{
    public boolean isService()
    {
        return isService;
    }

    /**
     * This field has no JSON annotation and is not written to the parcel, so a parcel round trip
     * loses its value and it reads back as false.
     */
    public boolean isService;

    public void setService(boolean service)
    {
        isService = service;
    }

    public RelatedItem() {
    }

    @JsonProperty("title_en")
    public String titleEn;

    @JsonProperty("title_ar")
    public String titleAr;

    @JsonProperty("title_fr")
    public String titleFr;

    @JsonProperty("desc_en")
    public String descEn;

    @JsonProperty("desc_ar")
    public String descAr;

    @JsonProperty("desc_fr")
    public String descFr;

    @JsonProperty("post_cover_image")
    public String postCoverImage;

    @JsonProperty("post_category_list")
    public String postCategoryList;

    @JsonProperty("posted_time")
    public String postedTime;

    @JsonProperty("post_tags")
    public String postTags;

    @JsonProperty("post_id")
    public String postId;

    @JsonProperty("post_cost")
    public String postCost;

    @JsonProperty("post_content_type")
    public String postContentType;

    @JsonProperty("post_client_id")
    public String postClientId;

    @JsonProperty("external_url")
    public String externalUrl;

    @JsonProperty("shared_link")
    public String sharedLink;

    @JsonProperty("channel_id")
    public String channelId;

    /**
     * Typed as Object, so Jackson can store whatever JSON shape play_link has, such as a string or
     * a map. It is not parceled.
     */
    @JsonProperty("play_link")
    public Object playLink;

    @JsonProperty("creation_year")
    public String creationYear;

    @JsonProperty("uploadedBy")
    public String uploadedBy;

    /**
     * ratingAvg goes through the parcel with writeInt and readInt, while downloadTimes and isFav
     * use writeLong and readLong. Changing one of these Java types means changing both parcel
     * calls.
     */
    @JsonProperty("ratingAvg")
    public int ratingAvg;

    @JsonProperty("downloadTimes")
    public long downloadTimes;

    @JsonProperty("social_share")
    public String socialShare;

    @JsonProperty("yoc")
    public String yoc;

    @JsonProperty("musicId")
    public String musicId;

    @JsonProperty("streamUrl")
    public String streamUrl;

    @JsonProperty("sec")
    public String sec;

    @JsonProperty("isFav")
    public long isFav;

    @JsonProperty("printCat")
    public String printCat;

    /**
     * There is no super(in) call, so the superclass no-argument constructor runs and inherited
     * fields keep whatever it sets. Reads must follow writeToParcel exactly. For example,
     * ratingAvg is read as an int right after uploadedBy.
     */
    protected RelatedItem(Parcel in) {
        titleEn = in.readString();
        titleAr = in.readString();
        titleFr = in.readString();
        descEn = in.readString();
        descAr = in.readString();
        descFr = in.readString();
        postCoverImage = in.readString();
        postCategoryList = in.readString();
        postedTime = in.readString();
        postTags = in.readString();
        postId = in.readString();
        postCost = in.readString();
        postContentType = in.readString();
        postClientId = in.readString();
        externalUrl = in.readString();
        sharedLink = in.readString();
        channelId = in.readString();
        creationYear = in.readString();
        uploadedBy = in.readString();
        ratingAvg = in.readInt();
        downloadTimes = in.readLong();
        socialShare = in.readString();
        yoc = in.readString();
        musicId = in.readString();
        streamUrl = in.readString();
        sec = in.readString();
        isFav = in.readLong();
        printCat = in.readString();
    }

    /**
     * Writes 25 strings, one int and two longs in a fixed order, skipping playLink and isService.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleEn);
        dest.writeString(titleAr);
        dest.writeString(titleFr);
        dest.writeString(descEn);
        dest.writeString(descAr);
        dest.writeString(descFr);
        dest.writeString(postCoverImage);
        dest.writeString(postCategoryList);
        dest.writeString(postedTime);
        dest.writeString(postTags);
        dest.writeString(postId);
        dest.writeString(postCost);
        dest.writeString(postContentType);
        dest.writeString(postClientId);
        dest.writeString(externalUrl);
        dest.writeString(sharedLink);
        dest.writeString(channelId);
        dest.writeString(creationYear);
        dest.writeString(uploadedBy);
        dest.writeInt(ratingAvg);
        dest.writeLong(downloadTimes);
        dest.writeString(socialShare);
        dest.writeString(yoc);
        dest.writeString(musicId);
        dest.writeString(streamUrl);
        dest.writeString(sec);
        dest.writeLong(isFav);
        dest.writeString(printCat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel passes the parcel to the protected Parcel constructor, and newArray returns
     * an array of the requested size with every slot null.
     */
    public static final Creator<RelatedItem> CREATOR = new Creator<RelatedItem>() {
        @Override
        public RelatedItem createFromParcel(Parcel in) {
            return new RelatedItem(in);
        }

        @Override
        public RelatedItem[] newArray(int size) {
            return new RelatedItem[size];
        }
    };

    /**
     * Hashes only postId, consistent with equals, so two items with the same postId hash alike
     * even if their titles or links differ.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(postId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof also accepts subclasses, which are then compared only by postId.
        if ((other instanceof RelatedItem) == false) {
            return false;
        }
        RelatedItem rhs = ((RelatedItem) other);
        return new EqualsBuilder().append(postId, rhs.postId).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.ITEM_RELATED;
    }
}
