/*
 * Reports whether a pager exists and reads or replaces its active page fragment.
 */
package com.elbeto.kazoz.android.controller.interfaces;

import android.support.v4.app.Fragment;

public interface PagerManager {

    boolean hasPager();

    Fragment getActivePage();

    void setActivePage(Fragment fragment);
}
