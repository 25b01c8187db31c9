package com.elbeto.kazoz.android.controller.fragments.videonew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.elbeto.kazoz.android.model.beans.server.VideoIdHolderModel;

import java.util.ArrayList;

/**
 * One VideoDetailsFragment per video id. Each page gets its own id as "parcelable" and the whole
 * list as "VideoIdHolderModel". Pages are kept as fragment instances (only their views are
 * dropped off screen), since VideoDetailsFragment reads its arguments on a fresh start only.
 */
public class VideoPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final ArrayList<VideoIdHolderModel> videos;

    public VideoPagerAdapter(FragmentManager fm, ArrayList<VideoIdHolderModel> videos) {
        super(fm);
        this.fragmentManager = fm;
        this.videos = videos;
    }

    @Override
    public Fragment getItem(int position) {
        VideoDetailsFragment fragment = new VideoDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("parcelable", videos.get(position));
        args.putParcelableArrayList("VideoIdHolderModel", videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    /**
     * The page fragment the pager holds at position, or null if it has not been made yet. It is
     * found by the tag FragmentPagerAdapter gives its pages.
     */
    public Fragment getActiveFragment(ViewPager container, int position) {
        return fragmentManager.findFragmentByTag("android:switcher:" + container.getId() + ":" + getItemId(position));
    }
}
