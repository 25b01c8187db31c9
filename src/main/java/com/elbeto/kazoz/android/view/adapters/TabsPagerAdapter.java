/*
 * Backs a fragment ViewPager with a plain list of fragments. The add methods append either a given
 * fragment or a TabFragment built from a class name plus optional channel id, parcelables, HTML or
 * page number. getItem and getCount read that list directly, so the order of the add calls is the
 * page order.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elbeto.kazoz.android.controller.fragments.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
        if(mFragments==null){
            mFragments = new ArrayList<>();
        } else {
            mFragments = null;
            mFragments = new ArrayList<>();
        }

    }

    /**
     * The clone receives the same list object, so fragments added through either adapter appear in
     * both.
     */
    public TabsPagerAdapter clone(FragmentManager fm) {
        TabsPagerAdapter clone = new TabsPagerAdapter(fm);
        clone.setFragments(this.mFragments);
        return clone;
    }

    public void addFragment(Fragment fragment){
        mFragments.add(fragment);
    }

    /**
     * Only the class name is passed, so TabFragment receives a string rather than the Class
     * object.
     */
    public void addTabFragment(Class<?> clazz){
        mFragments.add(TabFragment.newInstance(clazz.getName()));
    }

    public void addTabFragment(){
        mFragments.add(new TabFragment());
    }

    public void addTabFragment(Class<?> clazz, Parcelable parcelable){
        mFragments.add(TabFragment.newInstance(clazz.getName(), parcelable));
    }

    public void addTabFragment(Class<?> clazz, Parcelable[] parcelable){
        mFragments.add(TabFragment.newInstance(clazz.getName(), parcelable));
    }
    public void addTabFragment(Class<?> clazz, String chid,Parcelable parcelable){
        mFragments.add(TabFragment.newInstance(clazz.getName(),chid, parcelable));
    }

    public void addTabFragment(Class<?> clazz, String chid,Parcelable parcelable,String html){
        mFragments.add(TabFragment.newInstance(clazz.getName(),chid, parcelable,html));
    }
    public void addTabFragment(Class<?> clazz, Parcelable parcelable, int page){
        mFragments.add(TabFragment.newInstance(clazz.getName(), parcelable, page));
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for any position at or beyond the number of added
        // fragments.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    public List<Fragment> getItems(){
        return mFragments;
    }

    public Fragment get(int index){
        return mFragments.get(index);
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    /**
     * Keeps the caller's list itself, so later add calls change that list.
     */
    public void setFragments(List<Fragment> mFragments) {
        this.mFragments = mFragments;
    }

}
