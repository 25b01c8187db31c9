/*
 * Feeds a view pager one page per banner, building each page's fragment from the banner at that
 * position.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elbeto.kazoz.android.controller.fragments.home.BannerPagerItemFragment;
import com.elbeto.kazoz.android.model.beans.server.Banner;

import java.util.List;

public class BannersPagerAdapter extends FragmentStatePagerAdapter {

    private List<Banner> banners;


    public BannersPagerAdapter(FragmentManager fm, List<Banner> banners) {
        super(fm);
        this.banners = banners;
    }

    public List<Banner> getItems() {
        return banners;
    }

    /**
     * Swaps the backing list; getCount and getItem use the new list from their next call on.
     */
    public void setItems(List<Banner> items) {
        this.banners = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call; FragmentStatePagerAdapter decides when to call it
        // and may save and destroy pages that scroll away.
        return BannerPagerItemFragment.newInstance(banners.get(position));
    }

    @Override
    public int getCount() {
        return banners.size();
    }



}
