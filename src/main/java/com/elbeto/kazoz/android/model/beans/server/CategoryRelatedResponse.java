/*
 * Jackson target for a category of related items, shown as a CHANNEL_HOR_CAT row, with child
 * assigned afterwards through setChild. Unlike the similar music response, id is an int and
 * isService takes part in equals and hashCode alongside id, both names and items. getHeader
 * chooses the icon and the final flag from child, and child must be set before it is called.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class CategoryRelatedResponse implements Listable {

    @JsonProperty("id")
    public int id;
    @JsonProperty("items")
    public List<RelatedItem> items = null;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("is_service")
    public boolean isService;
    /**
     * No getter exists, and child must be non-null before getHeader runs.
     */
    public String child;

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(nameEn).append(nameAr).append(isService).append(items).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof CategoryRelatedResponse)) return false;

        CategoryRelatedResponse rhs = ((CategoryRelatedResponse) other);
        return new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr)
                .append(isService, rhs.isService).append(items, rhs.items).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_HOR_CAT;
    }

    public Header getHeader() {
        // When child is "audio", the icon is "ic_audio" and the final flag is true. Any other
        // value takes its icon from ChannelType.getImage(child) and sets the flag to false. The
        // int id becomes decimal text, so 12 turns into "12".
        return new Header(child.equals("audio") ? "ic_audio" : ChannelType.getImage(child),
                nameEn, nameAr, String.valueOf(id),
                child.equals("audio"));
    }
}
