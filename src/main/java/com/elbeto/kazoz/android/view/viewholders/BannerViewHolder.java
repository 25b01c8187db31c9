/*
 * Drives an auto-scrolling banner carousel with a dot indicator inside a list row. draw registers
 * the holder as the Banners object's action listener and, for a Banners object not bound before,
 * builds a BannersPagerAdapter from its groups on the owning fragment's child fragment manager and
 * sets up paging, cycling and the indicator. onAction swaps the pager between a blank adapter and
 * the stored banners adapter, so it depends on draw having run first. The constructor takes a
 * Fragment instead of a click callback and attaches no click listener.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.ActionListener;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Banners;
import com.elbeto.kazoz.android.view.adapters.BannersPagerAdapter;
import com.elbeto.kazoz.android.view.adapters.BlankPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class BannerViewHolder extends BaseViewHolder implements ActionListener {
    private Fragment mFragment;
    private AutoScrollViewPager pager;
    private CirclePageIndicator titleIndicator;
    private BannersPagerAdapter bannersPagerAdapter;
    private Banners mBanners;

    public BannerViewHolder(View itemView, Fragment fragment) {
        super(itemView);

        mFragment = fragment;
        setupView();
    }

    private void setupView() {
        pager = (AutoScrollViewPager) itemView.findViewById(R.id.pager_banner);
        titleIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
    }

    @Override
    public void draw(Listable object) {
        Banners banners = (Banners) object;
        // Set on every bind, even when the same Banners object is bound again, so the Banners
        // object always points at the holder currently showing it.
        banners.actionListener = this;

        // The pager, adapter, auto-scroll and indicator are configured on the first bind and
        // again whenever a different Banners object is bound, so changed banner groups reach the
        // pager.
        if (bannersPagerAdapter == null || mBanners != banners) {
            mBanners = banners;
            // Resources and the child fragment manager come from the fragment, so the fragment
            // must be attached to an activity when draw runs.
            pager.setPageMargin(mFragment.getResources().getDimensionPixelOffset(R.dimen.value20));

            bannersPagerAdapter = new BannersPagerAdapter(mFragment.
                    getChildFragmentManager(), banners.getBannersGroups());
            pager.setAdapter(bannersPagerAdapter);
            pager.startAutoScroll(itemView.getResources().getInteger(R.integer.pagerAutoDelay));
            pager.
                    setInterval(itemView.getResources().getInteger(R.integer.autoDelay));
            pager.setCycle(true);
            pager.setStopScrollWhenTouch(true);

            titleIndicator.setCentered(true);
            titleIndicator.setSnap(true);
            titleIndicator.setViewPager(pager);


            // For Arabic the indicator starts at the last page and auto-scroll runs leftward to
            // mirror the reading order; with 4 banner groups the indicator begins at index 3,
            // otherwise at index 0.
            if(PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar")) {
                titleIndicator.setCurrentItem(bannersPagerAdapter.getCount()-1);
                pager.setDirection(AutoScrollViewPager.LEFT);
            }else{
                titleIndicator.setCurrentItem(0);
                pager.setDirection(AutoScrollViewPager.RIGHT);
            }

        }
    }

    @Override
    public void onAction(int action) {
        // 1 swaps in a blank adapter, 2 restores the banners adapter
        switch (action) {
            case 1:
                pager.setAdapter(new BlankPagerAdapter(mFragment.getChildFragmentManager()));
                break;
            case 2:
                pager.setAdapter(bannersPagerAdapter);
                break;
            default:
                break;
        }
    }
}
