/*
 * Hosts one child fragment, named by class name, inside this fragment's inflated layout and passes
 * calls through to it. The static factories store the class name plus optional extras (chid, html,
 * page, one parcelable or a parcelable array) as arguments. onCreate copies those extras into a
 * new bundle, builds the child from it and places it in the container through the child fragment
 * manager. On recreation it reuses the child found by tag. Activity results go to the live
 * children, and page-selection and sliding-panel calls reach the child when it is a TabsFragment.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.MenuType;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class TabFragment extends BaseFragment {
    /**
     * Argument key for the child's class name; onCreate also uses that name as the child's
     * fragment tag.
     */
    public static final String EXTRA_FRAGMENT_CLASS_NAME = "FRAGMENT_CLASS_NAME";
    public static final String EXTRA_HTML = "EXTRA_HTML";

    /**
     * The child content fragment, set in onCreate; it stays null if creation throws, and the
     * TabsFragment pass-through methods then do nothing or return false.
     */
    private Fragment fragment;
    public String fragmentClassName;

    /**
     * Factory method to generate a new instance of the TabFragment using the provided parameters.
     *
     * @param fragmentClassName Classname of the fragment to be presented by this fragment.
     * @return A new instance of TabFragment.
     */
    public static TabFragment newInstance(String fragmentClassName) {
        // If anything in the try block throws, the stack trace is printed and null is returned, so
        // callers get either a fragment with its arguments set or null; the other overloads follow
        // the same pattern.
        TabFragment fragment = null;
        try {
            fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }


        return fragment;
    }

    public static TabFragment newInstance(String fragmentClassName, Parcelable parcelable) {
        TabFragment fragment = null;
        try {
            fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
            // Stored under "parcelable", the key onCreate reads back and forwards to the child.
            args.putParcelable("parcelable", parcelable);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }


        return fragment;
    }

    /**
     * Java prefers the non-varargs overloads, so a call with exactly one Parcelable goes to the
     * single-parcelable overload; this one stores the values under "array_parcelable".
     */
    public static TabFragment newInstance(String fragmentClassName, Parcelable... parcelables) {
        TabFragment fragment = null;
        try {
            fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
            args.putParcelableArray("array_parcelable", parcelables);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }


        return fragment;
    }

    public static TabFragment newInstance(String fragmentClassName, String chid, Parcelable parcelable) {
        TabFragment fragment = null;
        try {
            fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
            args.putString("chid", chid);
            args.putParcelable("parcelable", parcelable);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }


        return fragment;
    }

    public static TabFragment newInstance(String fragmentClassName, String chid, Parcelable parcelable, String html) {
        TabFragment fragment = null;
        try {
            fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
            args.putString("chid", chid);
            // The html string is stored under EXTRA_HTML and passed on to the child unchanged.
            args.putString(EXTRA_HTML, html);
            args.putParcelable("parcelable", parcelable);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }


        return fragment;
    }

    /**
     * The view argument is not put into the bundle, so the result carries the same arguments as
     * the chid/parcelable overload.
     */
    public static TabFragment newInstance(String fragmentClassName, String chid, Parcelable parcelable, View drop_menu_button) {
        TabFragment fragment = null;
        try {
            fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
            args.putString("chid", chid);
            args.putParcelable("parcelable", parcelable);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }


        return fragment;
    }


    public static TabFragment newInstance(String fragmentClassName, Parcelable parcelable, int page) {
        TabFragment fragment = null;
        try {
            fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
            // Only this overload stores "page"; onCreate reads it with getInt, which gives 0 when
            // the key is absent, so children from other overloads receive page 0.
            args.putInt("page", page);
            args.putParcelable("parcelable", parcelable);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Get the content fragment type from the arguments of this fragment
            fragmentClassName = getArguments().getString(EXTRA_FRAGMENT_CLASS_NAME);
            String chid = getArguments().getString("chid");
            String html = getArguments().getString(EXTRA_HTML);
            int page = getArguments().getInt("page");
            Parcelable parcelable = getArguments().getParcelable("parcelable");
            Parcelable[] parcelableArray = getArguments().getParcelableArray("array_parcelable");

            // A fresh bundle is built, so the child gets the payload extras but not
            // EXTRA_FRAGMENT_CLASS_NAME; extras that were never set are forwarded as null, or as 0
            // for page.
            Bundle args = new Bundle();
            args.putString("chid", chid);
            args.putString(EXTRA_HTML, html);
            args.putInt("page", page);
            args.putParcelable("parcelable", parcelable);
            args.putParcelableArray("array_parcelable", parcelableArray);

            // After a restore the child fragment manager has already re-created the child under
            // its tag; returning early keeps a second copy from being built and swapped in. If no
            // child is found, a new one is created.
            if (savedInstanceState != null) {
                fragment = getChildFragmentManager().findFragmentByTag(fragmentClassName);
                if (fragment != null) return;
            }
            // instantiate builds the child by reflection from the class name, so that class needs
            // a public no-argument constructor; any failure is caught below and the field keeps
            // its earlier value.
            fragment = Fragment.instantiate(getActivity(), fragmentClassName, args);
            // Create fragment transaction with content fragment in the fragment container view.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // replace with the class name as tag is what lets findFragmentByTag above find the
            // child after recreation; R.id.container must be in the fragment_tab layout.
            fragmentTransaction.replace(R.id.container, fragment, fragmentClassName);

            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tab, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fragmentManager = getChildFragmentManager();

        if (fragmentManager != null) {

            // The result is handed to every child that is non-null and neither detached nor being
            // removed; a null or empty list means nothing is forwarded.
            List<Fragment> fragments = fragmentManager.getFragments();

            if (fragments != null && fragments.size() != 0) {

                for (Fragment fragment : fragments) {

                    if (fragment != null && !(fragment.isDetached() || fragment.isRemoving())) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * Set by callers through setHasPager and only read by the hasPager override; this class never
     * sets it itself.
     */
    private boolean hasPager;

    public void setHasPager(boolean hasPager) {
        this.hasPager = hasPager;
    }

    @Override
    public boolean hasPager() {
        return hasPager;
    }

    private Fragment activePage;

    @Override
    public TabFragment getActivePage() {
        // The stored page is cast to TabFragment, so setActivePage must only receive TabFragment
        // instances or this throws ClassCastException.
        return (TabFragment) activePage;
    }

    public boolean isMainTab() {
        // Returns false whenever the child is not a TabsFragment, including while it is null.
        if (fragment instanceof TabsFragment)
            return ((TabsFragment) fragment).isMainPage();
        else return false;
    }

    @Override
    public void setActivePage(Fragment activePage) {
        this.activePage = activePage;
    }


    public void setCurrentTheMain() {
        if (fragment instanceof TabsFragment)
            ((TabsFragment) fragment).setCurrentMainPage();
    }

    public void setSelectedIndexPage(String channelId) {
        if (fragment instanceof TabsFragment)
            ((TabsFragment) fragment).setSelectedIndexPage(channelId);
    }


    public void hideSlideView(){
        if(fragment instanceof TabsFragment){
            // Collapses the panel only when the app's menu type is SLIDE; for other menu types the
            // call does nothing.
            if (AppUtils.getAppType().menuType == MenuType.SLIDE)
                ((TabsFragment) fragment).slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    public boolean isSideExpanded(){
        // True only when all three hold: the child is a TabsFragment, the menu type is SLIDE and
        // the panel state is EXPANDED.
        if(fragment instanceof TabsFragment){
            if (AppUtils.getAppType().menuType == MenuType.SLIDE)
                return ((TabsFragment) fragment).slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
            else
                return false;
        }
        else
            return false;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setSelectedIndexPage(String channelId, boolean hasPager) {
        // The child is reached only when the hasPager argument is true, and that argument (not the
        // field) is passed on.
        if (hasPager)
            if (fragment instanceof TabsFragment)
                ((TabsFragment) fragment).setSelectedIndexPage(channelId, hasPager);
    }

    public void setSelectedIndexSubPage(String channelId, int position) {
        // Maps the channel id to a tab index with getTabIndexById, then selects the given sub-page
        // position within that tab.
        if (fragment instanceof TabsFragment)
            ((TabsFragment) fragment).onPageSelectedFromHome(((TabsFragment) fragment).getTabIndexById(channelId), position);
    }


    /**
     * Static, so one value is shared by every TabFragment and outlives any single instance; it
     * starts as an empty string and the instance setter writes this shared field.
     */
    private static String currentSeeMoreClicked = "";

    public String getCurrentSeeMoreClicked() {
        return currentSeeMoreClicked;
    }

    public void setCurrentSeeMoreClicked(String currentSeeMoreClicked) {
        TabFragment.currentSeeMoreClicked = currentSeeMoreClicked;
    }
}
