/*
 * Wraps a list of ArticalItem objects so they can sit in a Listable list as a single row and pass
 * through a Parcel. The row type is not fixed: callers set listItemType after construction, and
 * getListItemType returns whatever was set, or null if nothing was.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class InternalArticalList implements Listable, Parcelable {

    public ListItemType listItemType;
    /**
     * Starts as an empty list, so a default-constructed instance hands out a usable list. The
     * Parcel constructor replaces it with the list read back.
     */
    public List<ArticalItem> items = new ArrayList<>();

    public InternalArticalList() {
    }

    protected InternalArticalList(Parcel in) {
        items = in.createTypedArrayList(ArticalItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InternalArticalList> CREATOR = new Creator<InternalArticalList>() {
        @Override
        public InternalArticalList createFromParcel(Parcel in) {
            return new InternalArticalList(in);
        }

        @Override
        public InternalArticalList[] newArray(int size) {
            return new InternalArticalList[size];
        }
    };

    /**
     * Hash and equality come from the items list, which relies on each ArticalItem's own equals
     * and hashCode. listItemType plays no part in either.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(items)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof InternalArticalList)) {
            return false;
        }
        InternalArticalList rhs = ((InternalArticalList) other);
        return new EqualsBuilder()
                .append(items, rhs.items)
                .isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return listItemType;
    }
}
