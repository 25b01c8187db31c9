package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Item detail reply. It is not Parcelable, so it cannot go into a Bundle.
 */
public class GetItemDetails {
    @JsonProperty("sharer_url")
    public String sharerUrl;
    @JsonProperty("categoryId")
    public String categoryId;
    /**
     * Primitive fields are false or 0 when the key is absent, which cannot be told apart from an
     * explicit false or 0.
     */
    @JsonProperty("isPurchased")
    public boolean isPurchased;
    @JsonProperty("description_en")
    public String descriptionEn;
    @JsonProperty("description_ar")
    public String descriptionAr;
    @JsonProperty("isSubscribed")
    public boolean isSubscribed;
    /**
     * The lists start empty, so a missing key gives an empty list rather than null.
     */
    @JsonProperty("screenshots")
    public List<String> screenshots = new ArrayList<String>();
    @JsonProperty("categoryName")
    public String categoryName;
    @JsonProperty("rating")
    public long rating;
    @JsonProperty("streamUrl")
    public String streamUrl;
    @JsonProperty("relatedItems")
    public List<RelatedItem> relatedItems = new ArrayList<RelatedItem>();
    @JsonProperty("id")
    public String id;
    @JsonProperty("ownerId")
    public String ownerId;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("ownerName")
    public String ownerName;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("post_rate_per_start")
    public String postRatePerStart;
    @JsonProperty("points")
    public String points;
    @JsonProperty("post_total_user_rate")
    public long postTotalUserRate;
    @JsonProperty("share_link")
    public String shareLink;
    @JsonProperty("fans")
    public long fans;

    /**
     * Identity is the id alone. Details with the same id are equal whatever their other fields
     * hold.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof GetItemDetails) == false) {
            return false;
        }
        GetItemDetails rhs = ((GetItemDetails) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }
}
