/*
 * Lets the user pick a country during registration before login. When the view is created it
 * requests the country list from a webservice behind a loading dialog. The result appears in a
 * three-column staggered grid. Tapping a country stores it in preferences and moves to the login
 * screen, while the close button finishes the hosting activity.
 */
package com.elbeto.kazoz.android.controller.fragments.registration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragmentNew;
import com.elbeto.kazoz.android.controller.fragments.login.LoginFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryListFragment extends BaseListFragmentNew  {
    Button closeButton;
    private List<Listable> countryList ;
    /**
     * Captured in onViewCreated so the close handler finishes the activity the view was created
     * in.
     */
    private FragmentActivity fragmentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_country_list, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        closeButton = (Button) root.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentActivity.finish();

            }
        });
        // Runs the request on every view creation, so recreating the view fetches the list again.
        getCountries();

    }


    private void getCountries() {
        // Each branch of onResponseReady dismisses this dialog, whether or not data arrived.
        showLoadingDialog();

        RestWebserviceTask userRegisterWebservice = new RestWebserviceTask(getActivity(),WebserviceType.COUNTRY_LIST) {


            @Override
            public void onResponseReady(Object object, int responseCode, boolean cache, boolean isPaged) {

                // A null response leaves the grid empty with no message to the user.
                if (object == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    List<Country> countries = (List<Country>) object;
                    // Copied into a fresh List of Listable because drawItems works on Listables;
                    // each response replaces any earlier list.
                    countryList = new ArrayList<>();
                    for(Country ctr : countries){
                        countryList.add(ctr);
                    }
                    drawItems(countryList);
                    // Three columns, scrolling vertically; the manager is set right after the
                    // items are drawn.
                    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(manager);

                }


            }
        };

        // Starts the request; results arrive later in onResponseReady above.
        userRegisterWebservice.execute();


    }

    @Override
    public void onItemClicked(View view, Listable item, int position) {
        super.onItemClicked(view, item, position);
        // The cast holds because only Country objects were put into the drawn list.
        Country country = (Country) item;
        // The whole object, its id and its geo value are each stored separately for later screens.
        PreferencesManager.setCountryObject(getContext(), country);
        PreferencesManager.setCountryId(getContext(),country.countryId);
        PreferencesManager.setUserCountry(getContext(),country.countryGeo);
        // Opens LoginFragment with the argument "ar" in startContainer.
        moveToFragment(LoginFragment.newInstance("ar"), R.id.startContainer, true);
    }
}
