/*
 * Groups ScreenShots entries into a single list row of the SCREENSHOTS kind and declares itself
 * Parcelable.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotsList implements Listable, Parcelable {


    /**
     * Starts as an empty list, so callers can add entries without a null check.
     */
    public List<ScreenShots> shotses = new ArrayList<>();

    public ScreenShotsList() {

    }

    protected ScreenShotsList(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR builds instances through the parcel constructor, and newArray allocates arrays of
     * the requested size, as the Parcelable contract requires.
     */
    public static final Creator<ScreenShotsList> CREATOR = new Creator<ScreenShotsList>() {
        @Override
        public ScreenShotsList createFromParcel(Parcel in) {
            return new ScreenShotsList(in);
        }

        @Override
        public ScreenShotsList[] newArray(int size) {
            return new ScreenShotsList[size];
        }
    };

    @Override
    public ListItemType getListItemType() {
        return ListItemType.SCREENSHOTS;
    }
}
