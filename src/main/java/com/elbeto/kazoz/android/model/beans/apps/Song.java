/*
 * A song as the server's JSON sends it, filled by Jackson through the @JsonProperty names and
 * passed between screens as a Parcelable; as a Listable it has the list drawn as a songs-tab row.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A song of the songs tab; its id opens the song details.
 */
public class Song implements Listable, Parcelable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("title_en")
    public String titleEn;
    @JsonProperty("title_ar")
    public String titleAr;
    @JsonProperty("image")
    public String image;

    /**
     * Jackson needs this no-argument constructor to create the bean before it sets the annotated
     * fields.
     */
    public Song() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; changing one order without
     * the other swaps the fields.
     */
    protected Song(Parcel in) {
        id = in.readString();
        titleEn = in.readString();
        titleAr = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titleEn);
        dest.writeString(titleAr);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    @Override
    public ListItemType getListItemType() {
        return ListItemType.TAB_SONG_ITEM;
    }
}
