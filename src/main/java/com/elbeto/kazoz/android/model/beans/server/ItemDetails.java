/*
 * Holds one item's details decoded from server JSON, with each field bound to a JSON key by its
 * @JsonProperty name, and passes the object between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order and with matching
 * types, because a Parcel carries no field names. Equality and hashing use only id, so two copies
 * with different other fields count as one item in sets and maps. The helper methods derive a
 * localized currency, a channel type and an HTML flag from the decoded fields.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ItemDetails implements Parcelable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("ownerId")
    public String ownerId;
    @JsonProperty("ownerName")
    public String ownerName;
    @JsonProperty("categoryId")
    public String categoryId;
    @JsonProperty("categoryName")
    public String categoryName;
    @JsonProperty("description_en")
    public String descriptionEn;
    @JsonProperty("description_ar")
    public String descriptionAr;
    @JsonProperty("size")
    public String size;
    @JsonProperty(value = "compatable_en")
    public String compatableEn;
    @JsonProperty(value = "compatable_ar")
    public String compatableAr;
    @JsonProperty("points")
    public String points;
    @JsonProperty("rating")
    public String rating;
    @JsonProperty("post_total_user_rate")
    public long postTotalUserRate;
    @JsonProperty("post_rate_per_start")
    public String postRatePerStart;
    @JsonProperty("fans")
    public long fans;
    @JsonProperty("sharer_url")
    public String sharerUrl;
    @JsonProperty("share_link")
    public String shareLink;
    /**
     * Starts as an empty list, so a JSON response without this key leaves an empty list rather
     * than null; relatedItems below works the same way.
     */
    @JsonProperty("screenshots")
    public ArrayList<String> screenshots = new ArrayList<String>();
    @JsonProperty("isPurchased")
    public boolean isPurchased;
    @JsonProperty("isSubscribed")
    public boolean isSubscribed;
    @JsonProperty("is_favorite")
    public boolean isFavorite;
    @JsonProperty("streamUrl")
    public String streamUrl;
    @JsonProperty("channelId")
    public String channelId;
    @JsonProperty("yoc")
    public String yoc;
    @JsonProperty("post_cover_image")
    public String postCoverImage;
    @JsonProperty("channel_cost")
    public String channelCost;
    @JsonProperty("channel_cost_per")
    public String channelCostPer;
    @JsonProperty("relatedItems")
    public List<RelatedItem> relatedItems = new ArrayList<RelatedItem>();
    @JsonProperty("is_service")
    public boolean isService;
    @JsonProperty("is_islamic")
    public boolean isIslamic;
    @JsonProperty("is_exceed")
    public boolean isExceed;
    @JsonProperty("tone_id")
    public String toneId;
    @JsonProperty("currency_en")
    public String currencyEn;
    @JsonProperty("currency_ar")
    public String currencyAr;
    @JsonProperty("has_tone")
    public boolean hasTone;

    @JsonProperty("is_html5")
    public String isHtml5;


    public String getCurrency(Context context) {

        String currency = "";
        String lang = PreferencesManager.getUserLang(context);
        // Only the exact code "en" selects currencyEn; any other code, such as "ar" or "fr",
        // returns currencyAr. The result is null when the chosen field was never set.
        if (lang.equals("en")) {
            currency = currencyEn;

        } else {
            currency = currencyAr;
        }

        return currency;
    }

    public ItemDetails() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Inserting, removing or
     * reordering a read here without the matching change there shifts every later value; for
     * example, a misplaced readLong would consume bytes meant for a string.
     */
    protected ItemDetails(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        ownerId = in.readString();
        ownerName = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        descriptionEn = in.readString();
        descriptionAr = in.readString();
        size = in.readString();
        compatableEn = in.readString();
        compatableAr = in.readString();
        points = in.readString();
        rating = in.readString();
        // postTotalUserRate and fans are longs, so both sides need readLong/writeLong at the same
        // positions.
        postTotalUserRate = in.readLong();
        postRatePerStart = in.readString();
        fans = in.readLong();
        sharerUrl = in.readString();
        shareLink = in.readString();
        // A null screenshots list is written as a null marker and comes back as null, not as the
        // empty list the field initializer provides.
        screenshots = in.createStringArrayList();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isPurchased = in.readByte() != 0;
        isSubscribed = in.readByte() != 0;
        isFavorite = in.readByte() != 0;
        streamUrl = in.readString();
        channelId = in.readString();
        yoc = in.readString();
        postCoverImage = in.readString();
        channelCost = in.readString();
        channelCostPer = in.readString();
        // RelatedItem.CREATOR rebuilds each element, pairing with writeTypedList on the writing
        // side.
        relatedItems = in.createTypedArrayList(RelatedItem.CREATOR);
        isService = in.readByte() != 0;
        isIslamic = in.readByte() != 0;
        isExceed = in.readByte() != 0;
        toneId = in.readString();
        currencyEn = in.readString();
        currencyAr = in.readString();
        hasTone = in.readByte() != 0;
        isHtml5 = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
        dest.writeString(ownerId);
        dest.writeString(ownerName);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(descriptionEn);
        dest.writeString(descriptionAr);
        dest.writeString(size);
        dest.writeString(compatableEn);
        dest.writeString(compatableAr);
        dest.writeString(points);
        dest.writeString(rating);
        dest.writeLong(postTotalUserRate);
        dest.writeString(postRatePerStart);
        dest.writeLong(fans);
        dest.writeString(sharerUrl);
        dest.writeString(shareLink);
        dest.writeStringList(screenshots);
        dest.writeByte((byte) (isPurchased ? 1 : 0));
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(streamUrl);
        dest.writeString(channelId);
        dest.writeString(yoc);
        dest.writeString(postCoverImage);
        dest.writeString(channelCost);
        dest.writeString(channelCostPer);
        dest.writeTypedList(relatedItems);
        dest.writeByte((byte) (isService ? 1 : 0));
        dest.writeByte((byte) (isIslamic ? 1 : 0));
        dest.writeByte((byte) (isExceed ? 1 : 0));
        dest.writeString(toneId);
        dest.writeString(currencyEn);
        dest.writeString(currencyAr);
        dest.writeByte((byte) (hasTone ? 1 : 0));
        dest.writeString(isHtml5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemDetails> CREATOR = new Creator<ItemDetails>() {
        @Override
        public ItemDetails createFromParcel(Parcel in) {
            return new ItemDetails(in);
        }

        @Override
        public ItemDetails[] newArray(int size) {
            return new ItemDetails[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashes only id, matching equals; a null id still hashes without error.
        return new HashCodeBuilder().append(this.id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ItemDetails)) {
            return false;
        }
        ItemDetails rhs = ((ItemDetails) other);
        // EqualsBuilder treats two null ids as equal, so two items that both lack an id compare
        // equal.
        return new EqualsBuilder().append(this.id, rhs.id).isEquals();
    }


    public ChannelType getChannelType() {
        // isIslamic takes priority: an islamic item gets ISLAMIC whatever channelId holds, and
        // only otherwise is channelId mapped through ChannelType.getType.
        if (isIslamic) return ChannelType.ISLAMIC;
        else return ChannelType.getType(channelId);
    }

    public boolean isHTMLGame() {
        // The null guard comes first; "1" gives true, while null, "0", "true" or " 1" give false.
        return isHtml5 != null && isHtml5.equals("1");
    }


}
