/*
 * Decodes a related-content section: id, names, a service flag, a channel id and a list of
 * AudioRelatedItemResponse entries. The list is initialised to null, so a payload without an items
 * key leaves no list, and callers must check before iterating. Equality compares the item lists
 * element by element through each item's own equals, which checks every field.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class AudioRelatedResponse {

    @JsonProperty("id")
    public Integer id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("is_service")
    public Boolean isService;
    @JsonProperty("channel_id")
    public String channelId;
    /**
     * Null by default rather than empty, so it is null whenever the JSON lacks items.
     */
    @JsonProperty("items")
    public List<AudioRelatedItemResponse> items = null;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(nameEn).append(nameAr).append(isService).append(channelId).append(items).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof AudioRelatedResponse)) {
            result = false;
        } else {
            AudioRelatedResponse rhs = ((AudioRelatedResponse) other);
            result = new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr).append(isService, rhs.isService).append(channelId, rhs.channelId).append(items, rhs.items).isEquals();
        }
        return result;
    }

}
