/*
 * Models one horizontal category of trending music from the server: an id, English and Arabic
 * names, and the MusicTrendingItem entries Jackson fills from "items". It is shown as a
 * CHANNEL_HOR_CAT row, and getHeader turns its id and names into the Header drawn above that row.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class MusicTrendingResponse
        implements Listable
{
    @JsonProperty(value = "id")
    public String id;
    @JsonProperty(value = "name_en")
    public String nameEn;
    @JsonProperty(value = "name_ar")
    public String nameAr;
    @JsonProperty(value = "items")
    public List<MusicTrendingItem> items = new ArrayList<MusicTrendingItem>();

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
        if (other == this) {
            return true;
        }
        if ((other instanceof MusicTrendingResponse) == false) {
            return false;
        }
        MusicTrendingResponse rhs = ((MusicTrendingResponse) other);
        return new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr).append(items, rhs.items).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_HOR_CAT;
    }

    public Header getHeader() {
        String image;
        boolean showAll;
        // id must parse as an int, or Integer.valueOf throws NumberFormatException. The id 99991
        // gets its own icon and, below, showAll true. Any other id, e.g. 12, gets the channel
        // image for "37" and showAll false.
        if (Integer.valueOf(id) == 99991) {
            image = "zoom_exc_ic";
        }
        else {
            image = ChannelType.getImage("37");
        }
        showAll = Integer.valueOf(id) == 99991;
        return new Header(image, nameEn, nameAr, String.valueOf(id), showAll);
    }
}
