/*
 * Holds the channel, phone, size and note values shown in an item-details row of the
 * ITEM_DETAILS_VALUE type.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ItemDetailValue implements Listable {

    public String deChannel;
    public String dePhone;
    public String deSize;
    public String deNote;

    public ItemDetailValue(String deChannel, String dePhone, String deSize, String deNote) {
        this.deChannel = deChannel;
        this.dePhone = dePhone;
        this.deSize = deSize;
        this.deNote = deNote;
    }

    /**
     * Only deChannel feeds the hash and equality. Two rows with the same channel but a different
     * phone, size or note are therefore equal.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(deChannel)
                .append(deChannel)
                .toHashCode();
    }

    /**
     * A null deChannel on both sides counts as a match, because EqualsBuilder treats two nulls as
     * equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ItemDetailValue)) {
            return false;
        }
        ItemDetailValue rhs = ((ItemDetailValue) other);
        return new EqualsBuilder()
                .append(deChannel, rhs.deChannel)
                .append(deChannel, rhs.deChannel)
                .isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.ITEM_DETAILS_VALUE;
    }
}
