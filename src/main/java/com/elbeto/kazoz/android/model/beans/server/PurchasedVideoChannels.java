/*
 * Jackson bean for one channel and the purchased items listed under it. items stays null when the
 * JSON has no items key. Equality and hashing cover all five fields. The items list is compared
 * element by element through PurchasedItem.equals, so list order matters and item identity rests
 * on id, owner and buyer. toString prints every field by reflection.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class PurchasedVideoChannels {

    @JsonProperty("id")
    public Integer id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("channel_image")
    public String channelImage;
    @JsonProperty("items")
    public List<PurchasedItem> items = null;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(nameEn).append(nameAr).append(channelImage).append(items).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PurchasedVideoChannels) == false) {
            return false;
        }
        PurchasedVideoChannels rhs = ((PurchasedVideoChannels) other);
        return new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr).append(channelImage, rhs.channelImage).append(items, rhs.items).isEquals();
    }
}
