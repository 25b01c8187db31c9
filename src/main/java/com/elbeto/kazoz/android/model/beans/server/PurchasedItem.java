/*
 * Describes one purchase record filled by Jackson, with every field held as a string, including
 * counts, prices and flags. It is a Listable that always reports PURCHASED_ITEM. It is also a
 * Parcelable whose constructor and writeToParcel move the same 34 strings in the same order.
 * Adding, removing or reordering a field on only one side shifts every later value into the wrong
 * field. Equality and hashing use id, ownerId and buyerId together, so two records differ if any
 * one of these three differs.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PurchasedItem implements Listable, Parcelable
{
    @JsonProperty("id")
    public String id;

    @JsonProperty("owner_id")
    public String ownerId;

    @JsonProperty("buyer_id")
    public String buyerId;

    /**
     * The instance initializer that follows sets channelId to an empty string before any
     * constructor body runs. An object built by the no-argument constructor therefore holds ""
     * rather than null until the field is set. A JSON null or a null read from a parcel still
     * replaces it.
     */
    @JsonProperty("channel_id")
    public String channelId;{
        channelId = "";
    }

    @JsonProperty("post_id")
    public String postId;

    @JsonProperty("status")
    public String status;

    @JsonProperty("response_date")
    public String responseDate;

    @JsonProperty("request_date")
    public String requestDate;

    @JsonProperty("total_points")
    public String totalPoints;

    @JsonProperty("current_price")
    public String currentPrice;

    @JsonProperty("category_id")
    public String categoryId;

    @JsonProperty("paid_currency")
    public String paidCurrency;

    @JsonProperty("yoc")
    public String yoc;

    @JsonProperty("country_id")
    public String countryId;

    @JsonProperty("operator_id")
    public String operatorId;

    @JsonProperty("mobile_id")
    public String mobileId;

    @JsonProperty("gift_flag")
    public String giftFlag;

    @JsonProperty("recived_mobile")
    public String recivedMobile;

    @JsonProperty("group_price_id")
    public String groupPriceId;

    @JsonProperty("payment_method")
    public String paymentMethod;

    @JsonProperty("owner_percentage_share")
    public String ownerPercentageShare;

    @JsonProperty("point_shortage_value")
    public String pointShortageValue;

    @JsonProperty("transfered_flag")
    public String transferedFlag;

    @JsonProperty("is_loyal_record")
    public String isLoyalRecord;

    @JsonProperty("dollar_rate")
    public String dollarRate;

    @JsonProperty("is_managed")
    public String isManaged;

    @JsonProperty("root_old_id")
    public String rootOldId;

    @JsonProperty("title_en")
    public String titleEn;

    @JsonProperty("title_ar")
    public String titleAr;

    @JsonProperty("post_cover_image")
    public String postCoverImage;

    @JsonProperty("owner_name")
    public String ownerName;

    @JsonProperty("name_en")
    public String nameEn;

    @JsonProperty("name_ar")
    public String nameAr;

    @JsonProperty("channel_image")
    public String channelImage;

    /**
     * Jackson calls this no-argument constructor before it assigns the annotated fields. At this
     * point channelId already holds "".
     */
    public PurchasedItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. readString returns null for
     * a string that was written as null, so null fields survive the round trip. This also
     * overwrites the "" that the initializer put into channelId.
     */
    protected PurchasedItem(Parcel in) {
        id = in.readString();
        ownerId = in.readString();
        buyerId = in.readString();
        channelId = in.readString();
        postId = in.readString();
        status = in.readString();
        responseDate = in.readString();
        requestDate = in.readString();
        totalPoints = in.readString();
        currentPrice = in.readString();
        categoryId = in.readString();
        paidCurrency = in.readString();
        yoc = in.readString();
        countryId = in.readString();
        operatorId = in.readString();
        mobileId = in.readString();
        giftFlag = in.readString();
        recivedMobile = in.readString();
        groupPriceId = in.readString();
        paymentMethod = in.readString();
        ownerPercentageShare = in.readString();
        pointShortageValue = in.readString();
        transferedFlag = in.readString();
        isLoyalRecord = in.readString();
        dollarRate = in.readString();
        isManaged = in.readString();
        rootOldId = in.readString();
        titleEn = in.readString();
        titleAr = in.readString();
        postCoverImage = in.readString();
        ownerName = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        channelImage = in.readString();
    }

    /**
     * The field order here is the format the Parcel constructor reads back. The flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ownerId);
        dest.writeString(buyerId);
        dest.writeString(channelId);
        dest.writeString(postId);
        dest.writeString(status);
        dest.writeString(responseDate);
        dest.writeString(requestDate);
        dest.writeString(totalPoints);
        dest.writeString(currentPrice);
        dest.writeString(categoryId);
        dest.writeString(paidCurrency);
        dest.writeString(yoc);
        dest.writeString(countryId);
        dest.writeString(operatorId);
        dest.writeString(mobileId);
        dest.writeString(giftFlag);
        dest.writeString(recivedMobile);
        dest.writeString(groupPriceId);
        dest.writeString(paymentMethod);
        dest.writeString(ownerPercentageShare);
        dest.writeString(pointShortageValue);
        dest.writeString(transferedFlag);
        dest.writeString(isLoyalRecord);
        dest.writeString(dollarRate);
        dest.writeString(isManaged);
        dest.writeString(rootOldId);
        dest.writeString(titleEn);
        dest.writeString(titleAr);
        dest.writeString(postCoverImage);
        dest.writeString(ownerName);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
        dest.writeString(channelImage);
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Entry point for the Parcel framework. createFromParcel passes the parcel to the protected
     * Parcel constructor, and newArray returns an array of the requested size with every slot
     * null.
     */
    public static final Creator<PurchasedItem> CREATOR = new Creator<PurchasedItem>() {
        @Override
        public PurchasedItem createFromParcel(Parcel in) {
            return new PurchasedItem(in);
        }

        @Override
        public PurchasedItem[] newArray(int size) {
            return new PurchasedItem[size];
        }
    };

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, in the same order, so equal objects
        // hash equally. For example, two records with id "7" and the same owner and buyer hash the
        // same even when their status differs.
        return new HashCodeBuilder().append(id).append(ownerId).append(buyerId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PurchasedItem) == false) {
            return false;
        }
        PurchasedItem rhs = ((PurchasedItem) other);
        // Compares the three fields with null tolerance, so two nulls in the same field count as
        // equal.
        return new EqualsBuilder().append(id, rhs.id).append(ownerId, rhs.ownerId).append(buyerId, rhs.buyerId).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.PURCHASED_ITEM;
    }
}
