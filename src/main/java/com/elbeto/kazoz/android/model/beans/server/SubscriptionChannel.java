/*
 * Maps a channel entry from the server, with an id, English and Arabic names, an image and a
 * subscriber value, and shows it in lists as a PURCHASED_SUBSCRIPTION row. toString, hashCode and
 * equals all cover every mapped field.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class SubscriptionChannel implements Listable {

    @JsonProperty("id")
    public Integer id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("channel_image")
    public String channelImage;
    /**
     * Kept as an Integer straight from is_subscriber, so it is null when the key is absent;
     * readers must check it before unboxing.
     */
    @JsonProperty("is_subscriber")
    public Integer isSubscriber;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hash and equals use the same five fields, so a change in subscriber value alone makes
        // two otherwise alike channels unequal.
        return new HashCodeBuilder().append(id).append(nameEn).append(nameAr).append(channelImage).append(isSubscriber).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof SubscriptionChannel) == false) {
            return false;
        }
        SubscriptionChannel rhs = ((SubscriptionChannel) other);
        return new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr).append(channelImage, rhs.channelImage).append(isSubscriber, rhs.isSubscriber).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.PURCHASED_SUBSCRIPTION;
    }
}
