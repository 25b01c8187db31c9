/*
 * Reads the current main fragment and reads or replaces the current tab fragment; only the tab
 * fragment has a setter.
 */
package com.elbeto.kazoz.android.controller.interfaces;

import android.support.v4.app.Fragment;

public interface FragmentStackManager {

    Fragment getCurrentMainFragment();

    Fragment getCurrentTabFragment();

    void setCurrentTabFragment(Fragment fragment);
}
