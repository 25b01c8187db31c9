/*
 * Header row for a list of purchased entries. It always reports PURCHASED_HEADER as its list type
 * and holds an id plus English and Arabic names, all set once through the constructor. Equality
 * and hashing depend only on id, so two headers with the same id are treated as the same entry in
 * collections even when their names differ.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PurchasedHeader implements Listable
{
    @Override
    public ListItemType getListItemType() {
        return ListItemType.PURCHASED_HEADER;
    }

    public PurchasedHeader(String id, String nameEn, String nameAr)
    {
        this.id = id;
        this.nameEn = nameEn;
        this.nameAr = nameAr;
    }

    public String id;
    public String nameEn;
    public String nameAr;

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PurchasedHeader) == false) {
            return false;
        }
        PurchasedHeader rhs = ((PurchasedHeader) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }
}
