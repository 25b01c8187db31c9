/*
 * Maps one trending section from a server response, made of an id, English and Arabic names and a
 * list of Item, and shows it as a horizontal category row. getHeader turns the section into the
 * Header that titles that row.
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

public class IslamicTrendingResponse implements Listable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("items")
    public List<Item> items = null;


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(items)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof IslamicTrendingResponse)) {
            return false;
        }
        IslamicTrendingResponse rhs = ((IslamicTrendingResponse) other);
        return new EqualsBuilder()
                .append(id, rhs.id)
                .append(items, rhs.items)
                .isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_HOR_CAT;
    }

    /**
     * id must be non-null, or the equals calls throw. Ids 99990 and 99991 take the
     * recommend_zoom_ic icon, and every other id takes the image ChannelType gives for "108". The
     * last argument is true only for 99991. For example, id 99991 yields that icon and true, while
     * id 12 yields the "108" image and false.
     */
    public Header getHeader(){
        return new Header(id.equals("99990")||id.equals("99991") ? "recommend_zoom_ic" : ChannelType.getImage("108"), nameEn,nameAr,String.valueOf(id),id.equals("99991"));
    }
}
