/*
 * Wraps one description string as a list entry of the item-details description type. Equality and
 * hash come from that string alone, so two entries with the same text, or with both texts null,
 * are equal.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ItemDetailDescription implements Listable {

    public String desc;

    public ItemDetailDescription(String desc) {
        this.desc = desc;
    }

    /**
     * Equal descriptions give equal hashes, which keeps this consistent with equals when entries
     * go into hashed collections.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(desc)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ItemDetailDescription)) {
            return false;
        }
        ItemDetailDescription rhs = ((ItemDetailDescription) other);
        return new EqualsBuilder()
                .append(desc, rhs.desc)
                .isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.ITEM_DETAILS_DESC;
    }

}
