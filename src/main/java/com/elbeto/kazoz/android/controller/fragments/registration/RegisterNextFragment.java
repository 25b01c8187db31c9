/*
 * Collects a mobile number and carrier for a user during registration, sends them to the server,
 * and then opens the main screen. The fragment gets a Country and a GeneralBean through its
 * arguments. Tapping the operator field fetches that country's carriers and shows them in a popup
 * list, and picking a row records the chosen carrier. Submitting checks that a number was typed
 * and a carrier picked, then posts them; on success it stores the phone, updates the bean and
 * starts MainActivity. The skip row goes straight to MainActivity with the bean unchanged.
 */
package com.elbeto.kazoz.android.controller.fragments.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.TempLogin;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Country;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.OperatorsCountry;
import com.elbeto.kazoz.android.view.adapters.DropDownListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RegisterNextFragment extends BaseFragment implements TempLogin {
    private final static String ARG_COUNTRY = "country";
    private final static String ARG_GENERAL = "general";
    private Country mCountry;
    /**
     * selectedItemOp stays null until a popup row is tapped, and checkValidation uses it as the
     * "carrier chosen" flag; numVal is read from the field on each submit click.
     */
    private String selectedItemOp = null, numVal, deviceID;
    private List<OperatorsCountry> operatorsCountries;
    private EditText number, prefix_num;
    /**
     * Set by selectedOperator from the fetched list; sendRequest and checkResponse read its id and
     * name.
     */
    private OperatorsCountry operatorChoose;
    private TextView operator;
    private GeneralBean generalBean;
    private PopupWindow popupWindow;
    private FragmentActivity fragmentActivity;
    private LinearLayout skip;
    private TextView create_account;

    public RegisterNextFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments Bundle so onCreate can read them back, including after the
     * fragment is recreated.
     */
    public static RegisterNextFragment newInstance(
            Country country, GeneralBean generalBean) {
        RegisterNextFragment fragment = new RegisterNextFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_COUNTRY, country);
        args.putParcelable(ARG_GENERAL, generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCountry = getArguments().getParcelable(ARG_COUNTRY);
            generalBean = getArguments().getParcelable(ARG_GENERAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register_next, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        // ADJUST_PAN shifts the window so the focused input stays visible above the keyboard
        // rather than resizing the layout.
        fragmentActivity
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        deviceID = AppUtils.getDeviceId(fragmentActivity);
        setUpView();

    }

    /**
     * v is the tapped operator view and serves as the anchor the popup drops down from.
     */
    private void getOperatorCountry(final View v, Country mCountry) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(
                fragmentActivity, WebserviceType.OPERATORS_COUNTRY) {
            @Override
            public void onResponseReady(Object response, int responseCode,
                                        boolean isCached, boolean isNew) {
                // A null response counts as a connection failure, so only the loading dialog shown
                // by the click is closed and no popup appears.
                boolean connectionError = response == null;
                if (connectionError) {
                    RegisterNextFragment.this.dismissLoadingDialog();
                } else {
                    RegisterNextFragment.this.dismissLoadingDialog();
                    // For OPERATORS_COUNTRY the response is cast to a list of carriers and kept
                    // for initOperator and selectedOperator; every tap refetches and replaces both
                    // this list and the popup.
                    operatorsCountries = (List<OperatorsCountry>) response;
                    popupWindow = popupWindowOperator();
                    popupWindow.showAsDropDown(v, 0, 0);
                }
            }
        };
        // The country id is the only parameter sent for the carrier lookup.
        restWebserviceTask.execute(mCountry.countryId);
    }

    private void setUpView() {
        create_account = (TextView) root.findViewById(R.id.create_account);
        operator = (TextView) root.findViewById(R.id.operator);
        prefix_num = (EditText) root.findViewById(R.id.prefix);
        // The prefix field starts with the selected country's dialing prefix.
        prefix_num.setText(mCountry.countryPrefix);
        number = (EditText) root.findViewById(R.id.number);
        create_account.setOnClickListener(onSubmitClick);
        skip = (LinearLayout) root.findViewById(R.id.skip);
        skip.setOnClickListener(moveToFragment);
        operator.setOnClickListener(clickFunction);
    }

    private View.OnClickListener moveToFragment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
            mainIntent.putExtra(ARG_GENERAL, generalBean);
            startActivity(mainIntent);
            // Finishing the host activity means Back from MainActivity does not return to
            // registration.
            fragmentActivity.finish();
        }
    };

    private View.OnClickListener onSubmitClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The number is captured before validation because checkValidation and the request
            // both read numVal rather than the field.
            numVal = number.getText().toString();
            boolean validation;
            validation = checkValidation();
            if (validation) {
                showLoadingDialog();
                sendRequest();
            }
        }
    };

    private void sendRequest() {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(
                fragmentActivity, WebserviceType.ADD_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode,
                                        boolean isCached, boolean isNew) {
                boolean connectionError = response == null;
                if (connectionError) {
                    RegisterNextFragment.this.dismissLoadingDialog();
                } else {
                    RegisterNextFragment.this.dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        };
        // Parameters go in the order country id, user id, carrier id, number. operatorChoose is
        // set here because validation requires selectedItemOp, which is only assigned right before
        // selectedOperator runs.
        restWebserviceTask.execute(mCountry.countryId, generalBean.getUserid(),
                operatorChoose.operatorId, numVal);
    }

    private void checkResponse(Object object) {
        // Any response that is not a GeneralResult is ignored, leaving the user on this screen.
        if(object instanceof GeneralResult){
            GeneralResult generalResult = (GeneralResult) object;
            // Status 1 saves the number in preferences and the bean before moving on; status 2
            // only shows the server message; any other status does nothing.
            if (generalResult.status == 1) {
                PreferencesManager.setUserPhone(fragmentActivity, numVal);
                generalBean.setUserphone(numVal);
                generalBean.setOperator(operatorChoose.operatorNameAr);
                generalBean.setOperatorId(operatorChoose.operatorId);
                getToast(fragmentActivity, generalResult.message).show();
                Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
                mainIntent.putExtra(ARG_GENERAL, generalBean);
                startActivity(mainIntent);
                fragmentActivity.finish();
            } else if (generalResult.status == 2) {
                getToast(fragmentActivity, generalResult.message).show();
            }
        }
    }

    /**
     * The number is checked before the carrier, so only one problem is reported at a time: with an
     * empty number and no carrier, only the number field shows an error and no toast appears.
     */
    private boolean checkValidation() {
        boolean isValid = false;
        // Check for a valid phone number.
        if (numVal.isEmpty()) {
            number.setError(getString(R.string.mobile_num_error));
            number.requestFocus();
        } else {
            number.setError(null);
            if (selectedItemOp == null) {
                getToast(fragmentActivity, getString(R.string.choose_operator))
                        .show();
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * One listener serves both the operator field and views with id R.id.name, since it is also
     * handed to DropDownListAdapter for the popup rows.
     */
    View.OnClickListener clickFunction = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.operator:
                    showLoadingDialog();
                    getOperatorCountry(v, mCountry);
                    break;
                case R.id.name:
                    // A 10 ms fade-in gives brief visual feedback on the tapped row before the
                    // popup closes.
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(
                            v.getContext(), android.R.anim.fade_in);
                    // Set animation duration
                    fadeInAnimation.setDuration(10);
                    // Apply the animation
                    v.startAnimation(fadeInAnimation);
                    // popupWindow is the one created in the latest carrier response, and closing
                    // it here ends the selection.
                    popupWindow.dismiss();
                    // The row text is a carrier's operatorNameAr, which selectedOperator matches
                    // back to a carrier object.
                    selectedItemOp = ((TextView) v).getText().toString();
                    selectedOperator(selectedItemOp);
                    operator.setText(selectedItemOp);
                    break;
            }

        }
    };

    /**
     * Names come out in the same order as the fetched list; before any fetch the list is empty.
     */
    private List<String> initOperator() {
        List<String> operatorList = new ArrayList<>();
        if (operatorsCountries != null) {
            for (OperatorsCountry operatorsCountry : operatorsCountries) {
                operatorList.add(operatorsCountry.operatorNameAr);
            }
        }
        return operatorList;
    }

    public PopupWindow popupWindowOperator() {

        PopupWindow popupWindow = new PopupWindow(fragmentActivity);

        // the drop down list is a list view
        ListView listViewOperator = new ListView(fragmentActivity);

        // set our adapter and pass our pop up window contents
        DropDownListAdapter dropDownListAdapter = new DropDownListAdapter(
                fragmentActivity, initOperator(), clickFunction);
        listViewOperator.setAdapter(dropDownListAdapter);

        // Being focusable lets the popup take key events, and together with the background set
        // below it closes on Back or an outside touch.
        popupWindow.setFocusable(true);
        // For example, a display 1080 pixels wide gives a popup width of (int)(1080 * 0.83) = 896.
        int width =
                fragmentActivity.getWindowManager().getDefaultDisplay().getWidth();
        listViewOperator.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        listViewOperator.requestLayout();

        // some other visual settings
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth((int) (width * 0.83f));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.dropdown_shape));

        popupWindow.setContentView(listViewOperator);
        return popupWindow;
    }

    /**
     * The scan is case-insensitive, and if several carriers share a name the last one wins; with
     * no match, operatorChoose keeps its earlier value.
     */
    private void selectedOperator(String selectedItemOp) {
        for (OperatorsCountry operatorsCountry : operatorsCountries) {
            if (operatorsCountry.operatorNameAr
                    .equalsIgnoreCase(selectedItemOp)) {
                operatorChoose = operatorsCountry;
            }
        }
    }
}
