/*
 * Shows an item's details as one list: a row of key values, a description row, and a screenshots
 * row when the item has screenshots. onCreate finds the ItemDetails in the argument array.
 * onViewCreated builds the list through draw the first time, and later view recreations reattach
 * the adapter already built. Text comes from the Arabic or English fields, depending on the stored
 * user language. Tapping a screenshot opens it full size in the activity's temporary container, on
 * the back stack.
 */
package com.elbeto.kazoz.android.controller.fragments.home;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.common.LargImageFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.ItemDetailDescription;
import com.elbeto.kazoz.android.model.beans.server.ItemDetailValue;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.ScreenShots;
import com.elbeto.kazoz.android.model.beans.server.ScreenShotsList;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InnerPagerDetailsFragment extends BaseListFragment {

    private static final String TAG = InnerPagerDetailsFragment.class.getSimpleName();
    /* Constant */
    private static final String SCREENSHOTS = "screenshots";
    private Parcelable[] parcelables;
    private ItemDetails itemDetails;
    /**
     * Kept for as long as the fragment instance lives, so a recreated view can reuse it without
     * rebuilding the rows.
     */
    private GeneralListAdapter generalListAdapter;
    /**
     * Set in onViewCreated; draw and the click callback both depend on it being set first.
     */
    private FragmentActivity fragmentActivity;
    private TextView desc;

    /**
     * Only ScreenShots rows react to taps; any other row is ignored. The transaction goes on the
     * back stack with no name, so pressing back pops the large image and returns to this page.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG, "Click Item");
            if (listableItem instanceof ScreenShots) {
                ScreenShots screenShots = (ScreenShots) listableItem;

                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.tempContainer, LargImageFragment.newInstance(screenShots.iconUrl));
                transaction.addToBackStack(null);
                transaction.commit();
            }

        }
    };

    /**
     * Stores the array under the "array_parcelable" key that onCreate reads back. The array may
     * mix types, and only ItemDetails is used here.
     */
    public static InnerPagerDetailsFragment newInstance(Parcelable[] parcelables) {
        InnerPagerDetailsFragment fragment = new InnerPagerDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Every element is scanned, and a later ItemDetails overwrites an earlier one. For
                // example, [GeneralBean, ItemDetails] yields that single ItemDetails. If none is
                // present, itemDetails stays null.
                for (Parcelable object : parcelables) {
                    if (object instanceof ItemDetails) {
                        itemDetails = (ItemDetails) object;
                    }
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_inner_pager_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured before draw runs and before any row can be tapped, since both use it.
        fragmentActivity = getActivity();
        // When the view is rebuilt, for example on returning from the back stack, the existing
        // adapter and its rows are reattached instead of being rebuilt from itemDetails.
        if (generalListAdapter == null) {
            draw(itemDetails);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        }
    }

    private void draw(ItemDetails itemDetails) {

        List<Listable> items = new ArrayList<>();
        // The language match ignores case, so "AR" also selects the Arabic compatibility, name and
        // description. Any other value uses the English fields.
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
            ItemDetailValue itemDetailValue = new ItemDetailValue(itemDetails.channelId, itemDetails.compatableAr,
                    itemDetails.size, itemDetails.nameAr);
            items.add(itemDetailValue);

            ItemDetailDescription itemDetailDescription = new ItemDetailDescription(itemDetails.descriptionAr);
            items.add(itemDetailDescription);
        } else {
            ItemDetailValue itemDetailValue = new ItemDetailValue(itemDetails.channelId, itemDetails.compatableEn,
                    itemDetails.size, itemDetails.nameEn);
            items.add(itemDetailValue);

            ItemDetailDescription itemDetailDescription = new ItemDetailDescription(itemDetails.descriptionEn);
            items.add(itemDetailDescription);
        }

        // Each screenshot URL becomes one ScreenShots entry inside a single list row. With zero
        // URLs that row is left out and the list holds only two rows.
        ScreenShotsList screenShotsList = new ScreenShotsList();
        for (String sh : itemDetails.screenshots) {
            ScreenShots screenShots = new ScreenShots(sh);
            screenShotsList.shotses.add(screenShots);
        }
        if (!screenShotsList.shotses.isEmpty())
            items.add(screenShotsList);

        // A first build creates the adapter with the click callback and a LinearLayoutManager. An
        // existing adapter instead has its contents replaced and is told that the whole data set
        // changed.
        if (generalListAdapter == null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                recyclerView.setAdapter(generalListAdapter);
            }
        } else {
            generalListAdapter.clear();
            generalListAdapter.addAll(items);
            generalListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
