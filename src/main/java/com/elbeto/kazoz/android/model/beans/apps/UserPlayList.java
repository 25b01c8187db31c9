/*
 * Holds a user's playlist: its id, owner id, name, description and group. It moves between Android
 * components through a Parcel, and the Parcel constructor must read the five strings in the order
 * writeToParcel writes them. The rest are getters and setters.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPlayList implements Parcelable{
    /**
     * Package-private, so classes in this package can set them directly without the setters.
     */
    String playListId,userid,playlistname,playlistdesc,rgGroup;

    public UserPlayList() {
    }

    /**
     * Reads playListId, userid, playlistname, playlistdesc and rgGroup in that order; a null field
     * written as null reads back as null.
     */
    protected UserPlayList(Parcel in) {
        playListId = in.readString();
        userid = in.readString();
        playlistname = in.readString();
        playlistdesc = in.readString();
        rgGroup = in.readString();
    }

    /**
     * The order of these five writes must match the Parcel constructor, or values land in the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playListId);
        dest.writeString(userid);
        dest.writeString(playlistname);
        dest.writeString(playlistdesc);
        dest.writeString(rgGroup);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild playlists from a Parcel and to size arrays of
     * them.
     */
    public static final Creator<UserPlayList> CREATOR = new Creator<UserPlayList>() {
        @Override
        public UserPlayList createFromParcel(Parcel in) {
            return new UserPlayList(in);
        }

        @Override
        public UserPlayList[] newArray(int size) {
            return new UserPlayList[size];
        }
    };

    public String getPlayListId() {
        return playListId;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPlaylistname() {
        return playlistname;
    }

    public void setPlaylistname(String playlistname) {
        this.playlistname = playlistname;
    }

    public String getPlaylistdesc() {
        return playlistdesc;
    }

    public void setPlaylistdesc(String playlistdesc) {
        this.playlistdesc = playlistdesc;
    }

    public String getRgGroup() {
        return rgGroup;
    }

    public void setRgGroup(String rgGroup) {
        this.rgGroup = rgGroup;
    }
}
