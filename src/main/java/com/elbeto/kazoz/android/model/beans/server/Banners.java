/*
 * Wraps a list of Banner objects as a single list row, which getListItemType tags as BANNERS. The
 * list given to the constructor is stored by reference and returned as-is by getBannersGroups, so
 * callers share that instance. The list is parcelled as typed Banner entries. actionListener is
 * not written to the parcel, so it is null after unparcelling.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.ActionListener;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import java.util.List;

public class Banners implements Listable, Parcelable {

    public static final Creator<Banners> CREATOR = new Creator<Banners>() {
        @Override
        public Banners createFromParcel(Parcel in) {
            return new Banners(in);
        }

        @Override
        public Banners[] newArray(int size) {
            return new Banners[size];
        }
    };

    public ActionListener actionListener;
    private List<Banner> bannerList;

    public Banners(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    protected Banners(Parcel in) {
        // Reads the list written by writeTypedList and rebuilds each element through
        // Banner.CREATOR. A null list that was written comes back as null.
        bannerList = in.createTypedArrayList(Banner.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(bannerList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Banner> getBannersGroups() {
        return bannerList;
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.BANNERS;
    }
}
