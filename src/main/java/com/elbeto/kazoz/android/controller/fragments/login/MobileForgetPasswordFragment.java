/*
 * Handles the forgotten-password screen reached from phone login: it reads a mobile number,
 * requires exactly 10 digits, and swaps the first digit for the country prefix. It then posts the
 * result to the FORGET_PASSWORD service. The prefix comes from the app type in single-operator
 * builds, or from yourCountryResponse, which callGeo fills from preferences or an asynchronous
 * YOUR_COUNTRY request. A status-1 reply shows a confirmation and pops back to the login form; any
 * other GeneralResult marks the number field invalid.
 */
package com.elbeto.kazoz.android.controller.fragments.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.YourCountryResponse;

public class MobileForgetPasswordFragment extends BaseFragment implements Tempcontainer {
    private TextView confirm;
    private LinearLayout back;
    private EditText mobile_num_val;
    /**
     * Holds the raw input first, then is overwritten with the prefixed number that sendRequest
     * sends.
     */
    private String mobile_val;
    private FragmentActivity fragmentActivity;
    private static final String TAG = MobileForgetPasswordFragment.class.getSimpleName();
private YourCountryResponse yourCountryResponse;
    public MobileForgetPasswordFragment() {
        // Required empty public constructor
    }


    public static MobileForgetPasswordFragment newInstance() {
        MobileForgetPasswordFragment fragment = new MobileForgetPasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Captured here rather than in onViewCreated; the click handlers and the response callback
        // use it for navigation and requests.
        fragmentActivity = getActivity();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mobile_forget_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView();
        // Single-operator builds use the fixed prefix from the app type, so no lookup is needed.
        if (!AppUtils.getAppType().oneOperator) {
            callGeo();
        }
    }


    private void setUpView() {
        mobile_num_val = (EditText) root.findViewById(R.id.mobile_num_val);
        confirm = (TextView) root.findViewById(R.id.confirm);
        back = (LinearLayout) root.findViewById(R.id.back);

        attachClickListener(function, confirm, back);

    }


    View.OnClickListener function = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    requestForgetPassword();
                    break;
                // Back pops this fragment off the back stack that the login form pushed it onto.
                case R.id.back:
                    fragmentActivity.onBackPressed();
                    break;

            }

        }
    };

    /**
     * Same logic as on the login screen: the stored country supplies the prefix, otherwise a
     * YOUR_COUNTRY request fills it later, or leaves it null if the reply is null.
     */
    private void callGeo() {
        if (PreferencesManager.getCountryObject(getContext()) == null) {
            showLoadingDialog();
            new RestWebserviceTask(getActivity(), WebserviceType.YOUR_COUNTRY) {
                @Override
                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    dismissLoadingDialog();
                    if (response != null) {
                        yourCountryResponse = (YourCountryResponse) response;
                    }
                }
            }.execute();
        } else {
            yourCountryResponse = new YourCountryResponse();
            yourCountryResponse.prefix = PreferencesManager.getCountryObject(getContext()).countryPrefix;
        }
    }

    private void requestForgetPassword() {
        mobile_val = mobile_num_val.getText().toString();
        boolean validation = false;
        validation = checkValidation();
        if (validation) {
            // Validation has guaranteed exactly 10 digits, so this drops the first one:
            // "0791234567" becomes "791234567" before the prefix is added.
            String newMobileVal = mobile_val.substring(1);
            String countryPre = getString(R.string.national_pin);
            String countryPref = "";

            if(AppUtils.getAppType().oneOperator){
                countryPref = AppUtils.getAppType().countryPrefix ;
            }else {
                // The prefix is not known yet, so a lookup is started and nothing is sent; the
                // user has to press confirm again once it completes.
                if (yourCountryResponse == null) {
                    callGeo();
                    return;
                }
                countryPref = yourCountryResponse.prefix;
            }



            mobile_val = countryPref + newMobileVal;
            showLoadingDialog();
            sendRequest();
        }

    }

    /**
     * Posts the prefixed number and the stored language; the loading dialog shown by the caller is
     * dismissed on every reply.
     */
    private void sendRequest() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.FORGET_PASSWORD) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        }.execute(mobile_val, PreferencesManager.getUserLang(getContext()));
    }

    /**
     * Accepts only a 10-digit, all-digit number. Each passed check clears the previous error, and
     * a failing one sets its message and moves focus to the field. Example: "07912345" fails the
     * length-below-10 check, while "07912345678" fails the over-10 check.
     */
    private boolean checkValidation() {
        boolean valid = false;
        if (mobile_val.isEmpty()) {
            mobile_num_val.setError(getString(R.string.mobile_num_error));
            mobile_num_val.requestFocus();
        } else {
            mobile_num_val.setError(null);
            if (!isNumeric(mobile_val)) {
                mobile_num_val.setError(getString(R.string.enter_valid_number));
                mobile_num_val.requestFocus();
            } else {
                mobile_num_val.setError(null);
                if (mobile_val.length() > 10) {
                    mobile_num_val.setError(getString(R.string.enter_valid_number));
                    mobile_num_val.requestFocus();
                } else {
                    mobile_num_val.setError(null);
                    if (mobile_val.length() < 10) {
                        mobile_num_val.setError(getString(R.string.enter_valid_number));
                        mobile_num_val.requestFocus();
                    } else {
                        mobile_num_val.setError(null);
                        valid = true;
                    }
                }

            }
        }

        return valid;
    }

    private boolean isNumeric(String s) {
        // Allows digits only, so inputs with a sign or a decimal point fail validation.
        return s.matches("\\d+");
    }

    /**
     * Responses that are not a GeneralResult are ignored without any message.
     */
    private void checkResponse(Object response) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                getToast(getActivity(), getString(R.string.forgot_password)).show();
                fragmentActivity.onBackPressed();
            } else {
                mobile_num_val.setError(getString(R.string.enter_valid_number));
                mobile_num_val.requestFocus();
            }
        }
    }


}
