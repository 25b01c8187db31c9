/*
 * Collects a display name, a seven-digit mobile number and, unless the app type is
 * single-operator, a country and a mobile operator, then sends them to the mobile registration web
 * service. Country and operator are picked from popup drop-down lists that share one click
 * listener. Picking a country fetches that country's operators, and picking an operator fills the
 * prefix field, so the operator list can only open after a country is chosen. At start a
 * multi-operator app loads the country list, then preselects a country from a stored preference or
 * a geo lookup. Links open the terms of service and privacy policy in a licenses dialog.
 */
package com.elbeto.kazoz.android.controller.fragments.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.elbeto.kazoz.android.controller.fragments.login.LoginPhoneFragment;
import com.elbeto.kazoz.android.controller.interfaces.TempLogin;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Country;
import com.elbeto.kazoz.android.model.beans.server.MobileRegister;
import com.elbeto.kazoz.android.model.beans.server.OperatorsCountry;
import com.elbeto.kazoz.android.model.beans.server.Privacy;
import com.elbeto.kazoz.android.model.beans.server.Terms;
import com.elbeto.kazoz.android.model.beans.server.YourCountryResponse;
import com.elbeto.kazoz.android.view.adapters.DropDownListAdapter;
import com.elbeto.kazoz.android.view.custom.CustomTextView;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.License;
import de.psdev.licensesdialog.model.Notice;

import java.util.ArrayList;
import java.util.List;

public class RegisterByMobileFragment extends BaseFragment implements TempLogin {
    private static final String TAG = RegisterByMobileFragment.class.getSimpleName();
    private LinearLayout chooseCountryLinearLayout;
    private EditText name_val, mobileNumber_val;
    private CustomTextView verify_account, pincode_val, country, operator;
    private LinearLayout skip;
    private GeneralBean generalBean;
    /**
     * Copied from the inputs on submit; pincode is the dialing prefix that sendRequest puts in
     * front of the number.
     */
    private String name, mobileNumber, pincode;
    private TextView policy_txt_2, policy_txt_4;
    private PopupWindow popupWindow;
    private FragmentActivity fragmentActivity;
    /**
     * Stays null until a country is chosen by tap, stored preference or geo match; validation and
     * the operator request both read it.
     */
    private Country countryChoose;
    /**
     * The chosen operator; it is reset to null whenever a new country is tapped, because its
     * prefix and id belong to the old country.
     */
    private OperatorsCountry operatorsCountry;
    private List<Country> countries;
    private List<OperatorsCountry> operatorsCountries;
    /**
     * Record which list the open popup shows, so a tapped row is read as a country or as an
     * operator name; opening either list sets one flag and clears the other.
     */
    private boolean countryFlag = false, operatorFlag = false;
    /**
     * Holds the geo lookup reply, whose prefix is compared with each country's countryPrefix.
     */
    private YourCountryResponse yourCountryResponse;

    /**
     * One listener serves the country field, the operator field and every row built by
     * DropDownListAdapter, which receives this listener; rows are told apart by the id name.
     */
    private OnClickListener countryFunction = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.country:
                    // The country list may still be loading or its request may have failed, so the
                    // tap is ignored.
                    if (countries == null) break;
                    countryFlag = true;
                    operatorFlag = false;
                    popupWindow = popupWindow(initListCountry());
                    popupWindow.showAsDropDown(view, 0, 0);
                    break;
                case R.id.name:
                    String value_name = ((TextView) view).getText().toString();
                    // The tapped row holds only display text, so the country is found by comparing
                    // each localized name; if two countries share a name, the first in list order
                    // wins.
                    if (countryFlag) {
                        country.setText(value_name);
                        OUTER:
                        for (Country country1 : countries) {
                            if (country1.getCountryName(fragmentActivity).equals(value_name)) {
                                countryChoose = country1;
                                // A new country makes the old operator choice invalid, so the
                                // label, the selection and the prefix are all cleared before the
                                // operators are fetched again.
                                operator.setText(R.string.operator);
                                operatorsCountry = null;
                                pincode_val.setText("");
                                break OUTER;
                            }
                        }
                        // Requests the operators for countryChoose; operatorsCountries is replaced
                        // when the reply arrives.
                        getOperatorCountry();
                    } else if (operatorFlag) {
                        operator.setText(value_name);
                        OUTER:
                        for (OperatorsCountry operatorsCountry1 : operatorsCountries) {
                            if (operatorsCountry1.getOperatorName(fragmentActivity).equals(value_name)) {
                                operatorsCountry = operatorsCountry1;
                                // The operator's prefix is shown here and is the same value later
                                // used as pincode on submit.
                                pincode_val.setText(operatorsCountry.operatorPrefix);
                                break OUTER;
                            }
                        }

                    }
                    // Every row tap closes the popup; the 10 ms fade-in gives quick visual
                    // feedback on the tapped row.
                    popupWindow.dismiss();
                    Animation animation = AnimationUtils.loadAnimation(fragmentActivity, android.R.anim.fade_in);
                    animation.setDuration(10);
                    view.startAnimation(animation);
                    break;
                case R.id.operator:
                    // The operator list exists only after a country is chosen and its operator
                    // request returns a result.
                    if (operatorsCountries == null) break;
                    operatorFlag = true;
                    countryFlag = false;
                    popupWindow = popupWindow(initListOperatorsCountry());
                    popupWindow.showAsDropDown(view, 0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The argument bundle is empty; the fragment reads all its state from views, preferences and
     * web services.
     */
    public static RegisterByMobileFragment newInstance() {
        RegisterByMobileFragment fragment = new RegisterByMobileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        // Panning keeps the focused input visible above the soft keyboard without resizing the
        // layout.
        fragmentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setUpView();
        // Single-operator apps show a fixed prefix and make no country or operator requests;
        // otherwise the chain country list, then callGeo, then the operator list begins here.
        if (AppUtils.getAppType().oneOperator) {
            pincode_val.setText(AppUtils.getAppType().operatorPrefix);
        } else {
            requestCountryList();
        }
    }

    /**
     * Preselects a country: a country object stored in preferences is used first, without a
     * network call; otherwise the YOUR_COUNTRY lookup is run and the first country whose
     * countryPrefix equals the reply's prefix is chosen. With no match or a null reply nothing is
     * preselected and the user picks by hand.
     */
    private void callGeo() {
        if (PreferencesManager.getCountryObject(getContext()) == null) {
            showLoadingDialog();
            new RestWebserviceTask(getActivity(), WebserviceType.YOUR_COUNTRY) {
                @Override
                public void onResponseReady(Object result, int TaskId, boolean cached, boolean connectionError) {
                    dismissLoadingDialog();
                    if (result != null) {
                        yourCountryResponse = (YourCountryResponse) result;
                        // The geo reply is matched against countries, which is loaded before
                        // callGeo runs.
                        if (countries != null)
                            for (Country country : countries) {
                                if (country.countryPrefix.equals(yourCountryResponse.prefix)) {
                                    countryChoose = country;
                                    // The loop variable country hides the field of the same name,
                                    // so the qualified this is needed to reach the text view.
                                    RegisterByMobileFragment.this.country.setText(countryChoose.getCountryName(fragmentActivity));
                                    getOperatorCountry();
                                    break;
                                }
                            }
                    }
                }
            }.execute();
        } else {
            countryChoose = PreferencesManager.getCountryObject(getContext());
            country.setText(countryChoose.getCountryName(fragmentActivity));
            getOperatorCountry();
        }
    }

    /**
     * callGeo runs only on a non-null result, so preselection always has the list to match
     * against; a failed request only dismisses the loading dialog.
     */
    private void requestCountryList() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.COUNTRY_LIST) {
            @Override
            public void onResponseReady(Object result, int TaskId, boolean cached, boolean connectionError) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    countries = (List<Country>) result;
                    callGeo();
                }
            }
        }.execute();
    }

    /**
     * The request sends countryChoose.countryId, so countryChoose must be set before this is
     * called.
     */
    private void getOperatorCountry() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.OPERATORS_COUNTRY) {
            @Override
            public void onResponseReady(Object result, int TaskId, boolean cached, boolean connectionError) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    operatorsCountries = (List<OperatorsCountry>) result;
                }
            }
        }.execute(countryChoose.countryId);
    }

    /**
     * Builds a focusable drop-down of the given names, sized to content height and to 83% of the
     * screen width; for a 1080 px wide display the width is 1080 × 0.83 = 896.4, truncated to 896.
     */
    public PopupWindow popupWindow(List<String> listItems) {

        PopupWindow popupWindow = new PopupWindow(fragmentActivity);
        // Create a new ListView for popupWindow
        ListView listViewSort = new ListView(fragmentActivity);
        DropDownListAdapter dropdownadapter = new DropDownListAdapter(fragmentActivity, listItems, countryFunction);
        listViewSort.setAdapter(dropdownadapter); // set the adapter to ListView
        popupWindow.setFocusable(true); // true because, outside tap and back key dismiss the popupwindow
        int widthPixel = fragmentActivity.getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listViewSort.setLayoutParams(listParam);
        listViewSort.requestLayout();
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The float product is cast to int, which drops the fraction rather than rounding.
        popupWindow.setWidth(((int) (widthPixel * 0.83f)));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_shape));
        popupWindow.setContentView(listViewSort);

        return popupWindow;
    }

    /**
     * Names keep the order of countries, so the list rows and the name lookup in the click handler
     * see the same entries.
     */
    private List<String> initListCountry() {
        List<String> list = new ArrayList<String>();
        for (Country country : countries) {
            list.add(country.getCountryName(fragmentActivity));
        }
        return list;
    }

    /**
     * Same shape as initListCountry, over the operators of the chosen country.
     */
    private List<String> initListOperatorsCountry() {
        List<String> list = new ArrayList<String>();
        for (OperatorsCountry operatorsCountry : operatorsCountries) {
            list.add(operatorsCountry.getOperatorName(fragmentActivity));
        }
        return list;
    }

    /**
     * Finds every view under root, which BaseFragment provides, and wires the click listeners; it
     * must run before any field such as pincode_val is used.
     */
    private void setUpView() {
        name_val = (EditText) root.findViewById(R.id.name_val);
        mobileNumber_val = (EditText) root.findViewById(R.id.mobileNumber);
        pincode_val = (CustomTextView) root.findViewById(R.id.pincode);
        verify_account = (CustomTextView) root.findViewById(R.id.verify_account);
        skip = (LinearLayout) root.findViewById(R.id.skip);
        policy_txt_2 = (TextView) root.findViewById(R.id.policy_txt_2);
        policy_txt_4 = (TextView) root.findViewById(R.id.policy_txt_4);
        chooseCountryLinearLayout = (LinearLayout) root.findViewById(R.id.chooseCountryLinearLayout);
        country = (CustomTextView) root.findViewById(R.id.country);
        operator = (CustomTextView) root.findViewById(R.id.operator);
        country.setOnClickListener(countryFunction);
        operator.setOnClickListener(countryFunction);
        // The country and operator chooser is only shown when the user must pick an operator.
        chooseCountryLinearLayout.setVisibility(AppUtils.getAppType().oneOperator ? View.GONE : View.VISIBLE);
        skip.setOnClickListener(moveToFragment);
        verify_account.setOnClickListener(onSubmitClick);
        policy_txt_2.setOnClickListener(policyFunction);
        policy_txt_4.setOnClickListener(policyFunction);
    }

    /**
     * The terms link shows the loading dialog before its request; both request callbacks dismiss
     * the dialog when the result arrives.
     */
    private OnClickListener policyFunction = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.policy_txt_2:
                    showLoadingDialog();
                    requestTermOfServie();
                    break;
                case R.id.policy_txt_4:
                    requestPrivacyPolicy();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Skipping registration opens MainActivity and finishes the host activity, so the back button
     * does not return here.
     */
    private OnClickListener moveToFragment = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
            startActivity(mainIntent);
            fragmentActivity.finish();
        }
    };
    /**
     * Reads the inputs, then validates them before anything is sent. In single-operator mode the
     * prefix is the app type's pinCode; otherwise it is the operator prefix, which validation
     * ensures is non-null.
     */
    private OnClickListener onSubmitClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            name = name_val.getText().toString();
            mobileNumber = mobileNumber_val.getText().toString();
            boolean f = checkValidation();
            if (f) {
                pincode = AppUtils.getAppType().oneOperator ? AppUtils.getAppType().pinCode :
                        operatorsCountry.operatorPrefix;
                showLoadingDialog();
                sendRequest();
            }
        }
    };

    /**
     * In single-operator mode the country and operator ids come from the app type; otherwise from
     * the selections. The full number is the prefix followed by the seven digits, so prefix "50"
     * and number "1234567" give "501234567".
     */
    private void sendRequest() {
        final String counId = AppUtils.getAppType().oneOperator ? AppUtils.getAppType().countryId : countryChoose.countryId;
        final String operId = AppUtils.getAppType().oneOperator ? AppUtils.getAppType().operatorId : operatorsCountry.operatorId;
        final String phoneWithPref = pincode + mobileNumber;
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.REGISTER_MOBILE) {
            @Override
            public void onResponseReady(Object result, int TaskId, boolean cached, boolean connectionError) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseReg(result);
                }
            }
        };
        // The service receives its arguments in this order: country id, operator id, full phone
        // number, name and the user's language.
        restWebserviceTask.execute(counId, operId, phoneWithPref, name, PreferencesManager.getUserLang(getContext()));

    }

    /**
     * Only MobileRegister replies are handled. Status 1 shows a success toast and replaces this
     * screen with LoginPhoneFragment in startContainer; any other status shows the message the
     * reply carries.
     */
    private void checkResponseReg(Object response) {
        if (response instanceof MobileRegister) {
            MobileRegister mobileRegister = (MobileRegister) response;
            if (mobileRegister.status == 1) {
                Parcelable[] parcelables = new Parcelable[2];
                parcelables[0] = mobileRegister;
                parcelables[1] = generalBean;
                getToast(fragmentActivity, getString(R.string.register_mobile_success)).show();
                // This calls the inherited moveToFragment method, not the listener field of the
                // same name; Java keeps fields and methods apart.
                moveToFragment(LoginPhoneFragment.newInstance(), R.id.startContainer, false);
            } else {
                getToast(fragmentActivity, mobileRegister.getMessage(fragmentActivity)).show();
            }
        }
    }

    /**
     * Checks run in a fixed order: name, then country and operator when a choice is required, then
     * the number. The first failure sets an error on its field, focuses it and returns false; each
     * check that passes clears that field's error.
     */
    private boolean checkValidation() {

        if (name.isEmpty()) {
            name_val.setError(getString(R.string.dname_error));
            name_val.requestFocus();
            return false;
        } else {
            name_val.setError(null);
        }
        if (!AppUtils.getAppType().oneOperator) {

            if (countryChoose == null) {
                country.setError(getString(R.string.choose_country));
                country.requestFocus();
                return false;
            } else {
                country.setError(null);
            }

            if (operatorsCountry == null) {
                operator.setError(getString(R.string.choose_operator));
                operator.requestFocus();
                return false;
            } else {
                operator.setError(null);
            }


        }
        // Together with the two length checks, the number must be exactly seven digits: "12345678"
        // fails as too long, "123456" as too short and "12a4567" as not numeric.
        if (!isNumeric(mobileNumber)) {
            mobileNumber_val.setError(getString(R.string.enter_valid_number));
            mobileNumber_val.requestFocus();
            return false;
        } else {
            mobileNumber_val.setError(null);
        }

        if (mobileNumber.length() > 7) {
            mobileNumber_val.setError(getString(R.string.enter_valid_number));
            mobileNumber_val.requestFocus();
            return false;
        } else {
            mobileNumber_val.setError(null);
        }

        if (mobileNumber.length() < 7) {
            mobileNumber_val.setError(getString(R.string.enter_valid_number));
            mobileNumber_val.requestFocus();
            return false;
        } else {
            mobileNumber_val.setError(null);
        }


        return true;
    }

    private boolean isNumeric(String str) {
        // The whole string must match. An empty string fails, because at least one digit is
        // required. Only digits are accepted.
        return str.matches("\\d+");
    }

    /**
     * The result is handed to viewDialog as type 0, which casts it to Terms.
     */
    private void requestTermOfServie() {

        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_TERMS) {
            @Override
            public void onResponseReady(Object result, int TaskId, boolean cached, boolean connectionError) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    viewDialog(result, 0);
                }
            }
        };
        restWebserviceTask.execute();
    }

    /**
     * The result is handed to viewDialog as type 1, which casts it to Privacy.
     */
    private void requestPrivacyPolicy() {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PRIVACY) {
            @Override
            public void onResponseReady(Object result, int TaskId, boolean cached, boolean connectionError) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    viewDialog(result, 1);
                }
            }
        };
        restWebserviceTask.execute();
    }

    /**
     * Type 0 shows terms and type 1 shows privacy; any other type shows nothing. The text is
     * wrapped in a License whose summary is the only non-empty member, so the dialog shows just
     * that text under the notice name.
     */
    private void viewDialog(Object response, final int type) {
        switch (type) {
            case 0:
                final Terms terms = (Terms) response;
                Notice notice = new Notice();
                notice.setName(getString(R.string.zoom));
                notice.setLicense(new License() {
                    @Override
                    public String getName() {
                        return "";
                    }

                    @Override
                    public String readSummaryTextFromResources(Context context) {
                        // The language is read each time the dialog asks for the text; "ar" in any
                        // case selects the Arabic version, any other language the English one.
                        // Html.fromHtml turns the HTML into plain text.
                        return PreferencesManager.getUserLang(context).equalsIgnoreCase("ar") ? Html.fromHtml(terms.termsAr).toString() : Html.fromHtml(terms.termsEn).toString();
                    }

                    @Override
                    public String readFullTextFromResources(Context context) {
                        return "";
                    }

                    @Override
                    public String getVersion() {
                        return "";
                    }

                    @Override
                    public String getUrl() {
                        return "";
                    }
                });
                // The notice name comes from R.string.zoom, and the dialog title marks the text as
                // the terms of service.
                new LicensesDialog.Builder(fragmentActivity)
                        .setNotices(notice)
                        .setTitle(getString(R.string.title_term_of_service))
                        .build()
                        .show();
                break;
            case 1:
                final Privacy privacy = (Privacy) response;
                Notice noticee = new Notice();
                noticee.setName(getString(R.string.zoom));
                noticee.setLicense(new License() {
                    @Override
                    public String getName() {
                        return "";
                    }

                    @Override
                    public String readSummaryTextFromResources(Context context) {
                        // Same language rule as the terms dialog, applied to the privacy texts.
                        return PreferencesManager.getUserLang(context).equalsIgnoreCase("ar") ? Html.fromHtml(privacy.privacyAr).toString() : Html.fromHtml(privacy.privacyEn).toString();
                    }

                    @Override
                    public String readFullTextFromResources(Context context) {
                        return "";
                    }

                    @Override
                    public String getVersion() {
                        return "";
                    }

                    @Override
                    public String getUrl() {
                        return "";
                    }
                });
                new LicensesDialog.Builder(fragmentActivity)
                        .setNotices(noticee)
                        .setTitle(getString(R.string.title_privacy_policy))
                        .build()
                        .show();
                break;

            default:
                break;
        }

    }

}
