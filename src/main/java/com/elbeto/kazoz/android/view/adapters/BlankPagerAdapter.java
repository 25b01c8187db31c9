package com.elbeto.kazoz.android.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elbeto.kazoz.android.controller.fragments.BlankFragment;

/**
 * An adapter with no pages. Setting it on a pager removes the pages of the adapter it replaces.
 */
public class BlankPagerAdapter extends FragmentStatePagerAdapter {

    public BlankPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new BlankFragment();
    }

    @Override
    public int getCount() {
        return 0;
    }
}
