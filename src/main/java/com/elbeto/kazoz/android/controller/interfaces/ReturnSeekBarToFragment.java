/*
 * Implementers return the support-library ViewPager that they hold.
 */
package com.elbeto.kazoz.android.controller.interfaces;

import android.support.v4.view.ViewPager;

public interface ReturnSeekBarToFragment {
    ViewPager getViewPagerView();
}
