package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Section header built in code rather than parsed from JSON, so it carries no Jackson annotations.
 */
public class Header implements Listable {
    public String titleEn;
    public String titleAr;
    public String chid;
    public String iconUrl;
    public boolean hideSeeMore;

    public Header(String iconUrl, String titleEn, String titleAr, String chid, boolean hideSeeMore) {
        this.iconUrl = iconUrl;
        this.titleEn = titleEn;
        this.titleAr = titleAr;
        this.chid = chid;
        this.hideSeeMore = hideSeeMore;
    }

    /**
     * Identity is titleEn alone. Headers with the same English title are equal even with a
     * different chid, icon or Arabic title.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(titleEn).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Header) == false) {
            return false;
        }
        Header rhs = ((Header) other);
        return new EqualsBuilder().append(titleEn, rhs.titleEn).isEquals();
    }

    /**
     * Every header reports the same list item type.
     */
    @Override
    public ListItemType getListItemType() {
        return ListItemType.HEADER;
    }

    /**
     * The type is derived from chid on every call, so it follows any later change to chid.
     */
    public ChannelType getChannelType() {
        return ChannelType.getType(this.chid);
    }
}
