/*
 * Holds an icon URL with English and Arabic titles as a list entry that reports itself as a
 * channel-video header. A list driven by Listable can use getListItemType to choose this row's
 * layout.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class HeaderChannelVideo implements Listable {


    public String iconUrl;
    public String titleEn;
    public String titleAr;

    public HeaderChannelVideo(String iconUrl, String titleEn,String titleAr) {
        this.iconUrl = iconUrl;
        this.titleEn = titleEn;
        this.titleAr = titleAr;
    }

    /**
     * Hashes only iconUrl and titleEn, matching equals. Two headers that differ only in titleAr
     * therefore fall in the same bucket and count as equal.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(iconUrl)
                .append(titleEn)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof HeaderChannelVideo)) {
            return false;
        }
        HeaderChannelVideo rhs = ((HeaderChannelVideo) other);
        return new EqualsBuilder()
                .append(iconUrl, rhs.iconUrl)
                .append(titleEn, rhs.titleEn)
                .isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.HEADER_CHANNEL_VIDEO;
    }

}
