/*
 * Jackson target for a category of related items, shown as a CHANNEL_HOR_CAT row. child has no
 * JsonProperty and is normally set through setChild. getHeader then combines child with the names
 * and id to build the row header. equals and hashCode cover id, both names and items, and leave
 * out child.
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

public class CategoryRelatedMusicResponse implements Listable {

    @JsonProperty("id")
    public String id;
    /**
     * Stays null unless the JSON has an items key. Equality treats two null lists as equal.
     */
    @JsonProperty("items")
    public List<RelatedItem> items = null;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;

    public String child;

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(nameEn).append(nameAr).append(items).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof CategoryRelatedMusicResponse)) return false;

        CategoryRelatedMusicResponse rhs = ((CategoryRelatedMusicResponse) other);
        return new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr)
                .append(items, rhs.items).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_HOR_CAT;
    }

    public Header getHeader() {
        // If child equals "37", the icon comes from ChannelType.getImage("37"). Any other child
        // value gets the fixed "ic_islamic_colored" name. child must be non-null before this call
        // because equals is invoked on it. The final flag is always true here, and a null id
        // becomes the text "null".
        return new Header(child.equals("37") ? ChannelType.getImage("37") : "ic_islamic_colored",
                nameEn, nameAr, String.valueOf(id),
                true);
    }
}
