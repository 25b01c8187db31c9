/*
 * An album as sent by the server, with Jackson filling the four public fields by their
 * @JsonProperty names; it is passed between screens as a Parcelable and drawn in lists as an album
 * row through its Listable type.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An album in the new-albums lists; its id is the target of the album details request.
 */
public class Album implements Listable, Parcelable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("en_label")
    public String enLabel;
    @JsonProperty("ar_label")
    public String arLabel;
    @JsonProperty("image")
    public String image;

    /**
     * No-argument constructor for Jackson, which creates the bean and then sets the annotated
     * fields.
     */
    public Album() {
    }

    /**
     * Reads id, enLabel, arLabel and image in the order writeToParcel writes them.
     */
    protected Album(Parcel in) {
        id = in.readString();
        enLabel = in.readString();
        arLabel = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(enLabel);
        dest.writeString(arLabel);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public ListItemType getListItemType() {
        return ListItemType.ALBUM_ITEM;
    }
}
