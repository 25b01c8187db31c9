/*
 * Decodes an album group with its id, names and list of Album items, and serves it as a horizontal
 * channel category list item. The child string is not in the JSON mapping: a caller sets it
 * through setChild before calling getHeader. getHeader passes child to ChannelType.getImage to
 * pick the header image, alongside the names and the id.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class AlbumResponse implements Listable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("items")
    public List<Album> items = null;
    public String child;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // child is left out of hashing and equality, so two groups that differ only in child
        // compare equal.
        return new HashCodeBuilder().append(id).append(nameEn).append(nameAr).append(items).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof AlbumResponse)) {
            result = false;
        } else {
            AlbumResponse rhs = ((AlbumResponse) other);
            result = new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr).append(items, rhs.items).isEquals();
        }
        return result;
    }

    @Override
    public ListItemType getListItemType(){
        return ListItemType.CHANNEL_HOR_CAT;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public Header getHeader(){
        // String.valueOf returns an existing String id unchanged, but turns a null id into the
        // text "null".
        return new Header(ChannelType.getImage(child), nameEn, nameAr, String.valueOf(id), false);
    }

}
