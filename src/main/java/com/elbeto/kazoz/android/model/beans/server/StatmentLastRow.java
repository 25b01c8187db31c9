/*
 * A list entry that reports the ACCOUNT_STATEMENT_LAST_ROW kind and carries an optional id.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class StatmentLastRow implements Listable {


    public String id ;


    @Override
    public int hashCode() {
        // Equality and hashing depend only on id, and an unset id is null, so two fresh instances
        // compare equal.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof StatmentLastRow) == false) {
            return false;
        }
        StatmentLastRow rhs = ((StatmentLastRow) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.ACCOUNT_STATEMENT_LAST_ROW;
    }
}
