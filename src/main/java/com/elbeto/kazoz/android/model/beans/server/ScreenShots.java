/*
 * Wraps one image URL as a list entry of the SCREENSHOTS_ITEM kind, with equality and hashing both
 * based on that URL alone.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ScreenShots implements Listable {

    public String iconUrl;

    /**
     * The URL may be null: EqualsBuilder treats two null URLs as equal, and HashCodeBuilder hashes
     * null the same way each time.
     */
    public ScreenShots(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(iconUrl).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ScreenShots)) {
            return false;
        }
        ScreenShots rhs = ((ScreenShots) other);
        return new EqualsBuilder().append(iconUrl, rhs.iconUrl).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.SCREENSHOTS_ITEM;
    }
}
