/*
 * Holds an icon URL with English and Arabic titles as a list entry typed as a trend header. It has
 * the same shape as the channel-video header but reports a different ListItemType, so a
 * Listable-driven list can tell the two apart.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class HeaderTrend implements Listable {


    public String iconUrl;
    public String titleEn;
    public String titleAr;

    public HeaderTrend(String iconUrl, String titleEn,String titleAr) {
        this.iconUrl = iconUrl;
        this.titleEn = titleEn;
        this.titleAr = titleAr;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(iconUrl)
                .append(titleEn)
                .toHashCode();
    }

    /**
     * Equality uses only iconUrl and titleEn, and titleAr is ignored. Because the check is
     * instanceof rather than a class comparison, an instance of a subclass can equal a plain
     * instance.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof HeaderTrend)) {
            return false;
        }
        HeaderTrend rhs = ((HeaderTrend) other);
        return new EqualsBuilder()
                .append(iconUrl, rhs.iconUrl)
                .append(titleEn, rhs.titleEn)
                .isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.HEADER_TREND;
    }

}
