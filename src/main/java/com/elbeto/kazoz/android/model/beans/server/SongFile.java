/*
 * Represents a file with an id, name and path from JSON, plus local download state: started and
 * complete flags and a progress value. Only id, name and path travel through a Parcel, so the
 * flags, progress and list kind are back at their defaults in a copy rebuilt from a parcel.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SongFile implements Listable, Parcelable {

    @JsonProperty("id")
    public int id;
    @JsonProperty("name")
    public String name;
    @JsonProperty("path")
    public String path;

    /**
     * Both flags start false and change only through direct field access or the setters below.
     */
    public boolean isDownloadComplete = false;
    public boolean isDownloadStart = false;



    /**
     * Unlike the fixed kinds in the other beans, the row kind here is whatever a caller assigns,
     * and getListItemType returns null until it is set.
     */
    public ListItemType listItemType ;

    public int progress;

    public SongFile() {

    }

    protected SongFile(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongFile> CREATOR = new Creator<SongFile>() {
        @Override
        public SongFile createFromParcel(Parcel in) {
            return new SongFile(in);
        }

        @Override
        public SongFile[] newArray(int size) {
            return new SongFile[size];
        }
    };

    @Override
    public int hashCode() {
        // Identity is the numeric id alone, so download state and progress never affect equality
        // or hashing.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof SongFile) == false) {
            return false;
        }
        SongFile rhs = ((SongFile) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

    public boolean isDownloadComplete() {
        return isDownloadComplete;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        isDownloadComplete = downloadComplete;
    }

    public boolean isDownloadStart() {
        return isDownloadStart;
    }

    public void setDownloadStart(boolean downloadStart) {
        isDownloadStart = downloadStart;
    }

    @Override
    public ListItemType getListItemType() {
        return listItemType;
    }

}
