/*
 * Maps a server group of PlayListItem entries with English and Arabic names, shown in lists as a
 * CHANNEL_HOR_CAT row. getHeader builds that row's Header from the names, the id and an image that
 * ChannelType.getImage chooses from child, which setChild stores.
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

public class SuggestedPlaylistResponse implements Listable {

    @JsonProperty("id")
    public int id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("items")
    public List<PlayListItem> items = null;
    /**
     * Set through setChild before getHeader is called; getHeader passes it unchanged to
     * ChannelType.getImage.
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
        // child takes no part in hash or equals, so two responses that differ only in child are
        // equal.
        return new HashCodeBuilder().append(id).append(nameEn).append(nameAr).append(items).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof SuggestedPlaylistResponse) == false) {
            return false;
        }
        SuggestedPlaylistResponse rhs = ((SuggestedPlaylistResponse) other);
        return new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr).append(items, rhs.items).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_HOR_CAT;
    }

    public Header getHeader() {
        // The id is turned into text, so id 12 becomes "12", and the last Header argument is
        // always true here.
        return new Header(ChannelType.getImage(child), nameEn, nameAr, String.valueOf(id), true);
    }
}
