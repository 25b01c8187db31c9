/*
 * Wraps a single title as a list item of the action type; it has no JSON mapping and is built only
 * through its title constructor.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Action implements Listable{

    public String title;
    public Action(String title){
        this.title = title;
    }
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(title).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof Action)) {
            result = false;
        } else {
            Action rhs = ((Action) other);
            // Two actions are equal exactly when their titles are equal, including when both are
            // null, so they can serve as set or map keys by title.
            result = new EqualsBuilder().append(title, rhs.title).isEquals();
        }
        return result;
    }

    @Override
    public ListItemType getListItemType(){
        return ListItemType.ACTION;
    }


}
