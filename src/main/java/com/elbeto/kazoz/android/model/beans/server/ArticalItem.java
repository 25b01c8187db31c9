/*
 * Jackson fills the public fields from the server's JSON keys named in @JsonProperty. The Parcel
 * constructor and writeToParcel move id, title, text, image, url, language and typeKey between
 * components, and CREATOR rebuilds the item from the Parcel. A rebuilt item therefore returns null
 * from getListItemType until the list sets listItemType again.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An article. typeKey 0 is read in the app (text is its HTML), 1 is opened at url in a browser.
 * The list sets listItemType from typeKey; it is not parcelled.
 */
public class ArticalItem implements Listable, Parcelable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("title")
    public String title;
    @JsonProperty("text")
    public String text;
    @JsonProperty("image")
    public String image;
    @JsonProperty("url")
    public String url;
    @JsonProperty("language")
    public String language;
    @JsonProperty("type_key")
    public long typeKey;
    public ListItemType listItemType;

    public ArticalItem() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field needs the same change on both sides, or every later value comes from the
     * wrong slot.
     */
    protected ArticalItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        text = in.readString();
        image = in.readString();
        url = in.readString();
        language = in.readString();
        // typeKey is a long, so readLong here must pair with writeLong below; reading an int would
        // shift the rest of the Parcel.
        typeKey = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(language);
        dest.writeLong(typeKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticalItem> CREATOR = new Creator<ArticalItem>() {
        @Override
        public ArticalItem createFromParcel(Parcel in) {
            return new ArticalItem(in);
        }

        @Override
        public ArticalItem[] newArray(int size) {
            return new ArticalItem[size];
        }
    };

    @Override
    public ListItemType getListItemType() {
        return listItemType;
    }
}
