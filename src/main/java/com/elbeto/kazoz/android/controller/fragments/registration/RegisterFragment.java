/*
 * Drives a sign-up screen: it collects name, email, password, gender, country and a birth date,
 * checks them locally, sends a registration request, then logs in with the same credentials and
 * opens the main activity. A submit tap follows one path: onSubmitClick reads the fields,
 * checkValidation gates the request, a register call's response goes to checkResponseReg, a status
 * of 1 triggers callLoginAPI, and checkResponse stores the profile in preferences and hands a
 * GeneralBean to MainActivity. The wheel listeners, the country dropdown and setUpView fill shared
 * fields (monthStr, dayStr, yearStr, selectedItemCountry, countryChoose) that validation and the
 * request later read. Each remote call shows the loading dialog beforehand and hides it in its
 * response callback.
 */
package com.elbeto.kazoz.android.controller.fragments.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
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
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.Privacy;
import com.elbeto.kazoz.android.model.beans.server.RegisterResult;
import com.elbeto.kazoz.android.model.beans.server.Terms;
import com.elbeto.kazoz.android.view.adapters.DropDownListAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.custom.CustomTextView;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.util.WheelUtils;
import com.wx.wheelview.widget.WheelView;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.License;
import de.psdev.licensesdialog.model.Notice;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment for creating an account. It owns all form state as fields, so values picked in the
 * wheels and the dropdown stay available until the submit tap reads them.
 */
public class RegisterFragment extends BaseFragment implements TempLogin {

    /**
     * Intent extra key under which checkResponse passes the built GeneralBean to MainActivity.
     */
    public static final String ARG_GENERAL = "general";
    /**
     * Account-type value sent as a request parameter in both register calls and the login call,
     * and stored through setAccountType after a successful login.
     */
    private static final String EMAIL_LOGIN = "1";
    private static final String TAG = RegisterFragment.class.getSimpleName();

    private EditText email_val, fname_val, lname_val, dname_val, pass_val, conf_pass_val;
    private CustomTextView create_account;
    private WheelView month, day, year;
    private TextView country, policy_txt_2, policy_txt_4;
    /**
     * Working copies of the form. The text fields are read on submit. monthStr, dayStr and yearStr
     * come only from the wheel callbacks. selectedItemCountry and countryStr come from the
     * dropdown or from the saved country. finalDateStr is assembled during validation.
     */
    private String fname, lname, dname, email, password, passwordConfirm, fullName, selectedItem,pincode,
            monthStr, dayStr, yearStr, countryStr, gendarStr, finalDateStr, deviceID, selectedItemCountry, selectedItemGendar;
    private CheckableImageView male, female;
    private LinearLayout skip;
    private PopupWindow popupWindow;
    private FragmentActivity fragmentActivity;
    /**
     * Country list from the last COUNTRY_LIST response. It stays null when the country was
     * restored from preferences and the dropdown was never opened.
     */
    private List<Country> countries;
    private List<String> gendarList, operatorList;
    /**
     * countryflag is set just before the country dropdown opens, so that a row tap in
     * clickFunction is treated as a country choice. It is cleared once that choice is applied.
     */
    private boolean gendarFlag = false, countryflag = false;
    private LinearLayout genderLinearLayout;
    private GeneralBean generalBean;
    private TextView pincode_val;
    /**
     * Country whose id and geo value go into the Kazoz register request. It is set from the app
     * type, from preferences, or by the name match in checkValidation.
     */
    private Country countryChoose;


    /**
     * Creates the fragment with an empty argument bundle. No arguments are read back anywhere in
     * this class.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        return rootView;
    }

    /**
     * fragmentActivity and deviceID must be set before setUpView, because the wheel adapters, the
     * requests and the login data all use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        // Pan mode keeps the focused field visible above the soft keyboard by shifting the window
        // instead of resizing it.
        fragmentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        deviceID = AppUtils.getDeviceId(fragmentActivity);
        setUpView();
    }

    /**
     * Handles taps on the two policy links. The terms link fetches and shows the terms of service,
     * and the privacy link fetches and shows the privacy policy.
     */
    private View.OnClickListener policyFunction = new View.OnClickListener() {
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
            }
        }
    };

    /**
     * Fetches the country list and shows it as a dropdown anchored under the tapped view v. Each
     * tap fetches the list again and builds a new popup.
     */
    private void requestCountryList(final View v) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.COUNTRY_LIST) {
            @Override
            public void onResponseReady(Object response, int status_code,
                                        boolean fromCache, boolean is_new) {

                // The loading dialog shown by the caller is dismissed on both branches, so a
                // failed fetch does not leave it on screen.
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    countries = (List<Country>) response;
                    // Set before the popup is built so that the row tap handled in clickFunction
                    // writes the chosen name into the country fields.
                    gendarFlag = false;
                    countryflag = true;
                    // The popup labels come from initListCountry, which picks the Arabic or
                    // English name of each country based on the saved user language.
                    popupWindow = popupWindow(initListCountry());
                    popupWindow.showAsDropDown(v, 0, 0);
                }
            }
        }.execute();
    }

    /**
     * Skip action: opens MainActivity without registering and finishes the host activity, so Back
     * does not return to this form.
     */
    private View.OnClickListener moveToFragment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
            startActivity(mainIntent);
            fragmentActivity.finish();
        }
    };

    /**
     * Submit handler. It snapshots every text field into the string fields first, because
     * checkValidation and the request methods read those fields and not the views.
     */
    private View.OnClickListener onSubmitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            email = email_val.getText().toString();
            fname = fname_val.getText().toString();
            lname = lname_val.getText().toString();
            dname = dname_val.getText().toString();
            password = pass_val.getText().toString();
            passwordConfirm = conf_pass_val.getText().toString();
            pincode = "79";

            // Nothing is sent unless every check passes. The loading dialog is shown only after
            // validation succeeds, so a rejected form never opens it.
            if (checkValidation()){
                if ("zoom".equalsIgnoreCase("zoom")){
                    showLoadingDialog();
                    sendRequestZoom();
                } else {
                    showLoadingDialog();
                    sendRequestKazoz();
                }
            }

        }
    };



    /**
     * A single listener shared by the gender icons, the country field and each dropdown row;
     * DropDownListAdapter receives it in popupWindow. The view id decides which action runs.
     */
    View.OnClickListener clickFunction = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Keeps the two gender icons mutually exclusive: tapping one checks it and
                // unchecks the other. checkValidation then requires at least one of them to be
                // checked.
                case R.id.male:
                    male.toggle();
                    male.setChecked(true);
                    female.setChecked(false);
                    female.untoggle();
                    break;
                case R.id.female:
                    female.toggle();
                    female.setChecked(true);
                    male.setChecked(false);
                    male.untoggle();
                    break;
                // Shows the loading dialog before the country request. requestCountryList
                // dismisses it when the response arrives.
                case R.id.country:
                    showLoadingDialog();
                    requestCountryList(v);
                    break;
                // A row in the dropdown list was tapped. The row's text becomes the selection, but
                // it is stored as the country only while countryflag is set.
                case R.id.name:
                    Context mContext = v.getContext();
                    TextView c = (TextView) v;
                    selectedItem = c.getText().toString();

                    // For example, tapping the row for one country stores that name in
                    // selectedItemCountry and countryStr. checkValidation later matches it against
                    // the Arabic or English names in countries to pick countryChoose.
                    if (countryflag) {
                        country.setText(selectedItem);
                        selectedItemCountry = selectedItem;
                        countryStr = selectedItem;
                        countryflag = false;
                    }

                    // Rewrites the field from selectedItemCountry, so a tap while countryflag is
                    // clear still leaves the field showing the last stored country.
                    country.setText(selectedItemCountry);
                    // Closes the dropdown created by requestCountryList. That popup is stored in
                    // the popupWindow field for this reason.
                    popupWindow.dismiss();
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
                    fadeInAnimation.setDuration(10);
                    c.startAnimation(fadeInAnimation);
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Finds the form views, wires the listeners, and sets the starting country state. It runs once
     * from onViewCreated.
     */
    private void setUpView() {

        email_val = (EditText) root.findViewById(R.id.email_val);
        fname_val = (EditText) root.findViewById(R.id.fname_val);
        lname_val = (EditText) root.findViewById(R.id.lname_val);
        dname_val = (EditText) root.findViewById(R.id.dname_val);
        pass_val = (EditText) root.findViewById(R.id.pass_val);
        pincode_val = (TextView) root.findViewById(R.id.pincode);
        male = (CheckableImageView) root.findViewById(R.id.male);
        female = (CheckableImageView) root.findViewById(R.id.female);
        conf_pass_val = (EditText) root.findViewById(R.id.conf_pass_val);
        month = (WheelView) root.findViewById(R.id.month);
        day = (WheelView) root.findViewById(R.id.day);
        year = (WheelView) root.findViewById(R.id.year);
        // Must run after the three wheels are found just above, since it configures them directly.
        initializeBirthDateControl();
        country = (TextView) root.findViewById(R.id.country);
        create_account = (CustomTextView) root.findViewById(R.id.create_account);
        // Submit runs onSubmitClick, which reads every field found in this method.
        create_account.setOnClickListener(onSubmitClick);
        skip = (LinearLayout) root.findViewById(R.id.skip);
        genderLinearLayout = (LinearLayout) root.findViewById(R.id.gender_linear_layout);

        skip.setOnClickListener(moveToFragment);
        male.setOnClickListener(clickFunction);
        female.setOnClickListener(clickFunction);
        country.setOnClickListener(clickFunction);
        policy_txt_2 = (TextView) root.findViewById(R.id.policy_txt_2);
        policy_txt_4 = (TextView) root.findViewById(R.id.policy_txt_4);



        // In a single-operator build the country field is hidden and countryChoose is built from
        // the app type's country id, code and prefix with empty names. checkValidation then skips
        // the country check.
        if (AppUtils.getAppType().oneOperator){
            country.setVisibility(View.GONE);
            countryChoose = new Country(
                    AppUtils.getAppType().countryId,
                    AppUtils.getAppType().countryCode,
                    "","",
                    AppUtils.getAppType().countryPrefix);

        } else if (PreferencesManager.getCountryObject(getContext()) != null) {
            // A country saved in preferences is preselected: its name fills the field and
            // selectedItemCountry, so validation passes without opening the dropdown.
            // countryChoose keeps the saved object because countries is still null.
            countryChoose = PreferencesManager.getCountryObject(getContext());
            selectedItem = countryChoose.getCountryName(getContext());
            country.setText(selectedItem);
            selectedItemCountry = selectedItem;
            countryStr = selectedItem;
        }

        // Both policy links share policyFunction, which tells them apart by view id.
        attachClickListener(policyFunction, policy_txt_2, policy_txt_4);
    }

    /**
     * Sets up the year, month and day wheels with the same Holo style in the primary color. Each
     * wheel writes its chosen value as text into yearStr, monthStr or dayStr, and checkValidation
     * joins them into a date.
     */
    private void initializeBirthDateControl() {
        year.setWheelAdapter(new ArrayWheelAdapter(fragmentActivity)); // 文本数据源
        year.setSkin(WheelView.Skin.Holo);
        year.setWheelData(createYears()); // 数据集合
        // Each wheel gets its own style object. Only the selected item uses the primary color and
        // size 20, and the rest are gray on a transparent background.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = getColor(R.color.colorPrim);
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        style.backgroundColor = Color.TRANSPARENT;
        style.holoBorderColor = getColor(R.color.colorPrim);
        year.setStyle(style);
        // Looping lets the list wrap around, so the last entry is followed by the first again.
        year.setLoop(true);
        year.setWheelClickable(true);
        year.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                WheelUtils.log("click:" + String.valueOf(createYears().indexOf(position)));
                // Stores the item's text, for example "1987". The position argument is only used
                // for logging.
                yearStr = String.valueOf(o);
            }
        });
        year.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                WheelUtils.log("hourWheelView:"
                        + String.valueOf(createYears().indexOf(position)));
                yearStr = String.valueOf(o);
            }
        });
        // Index 10 of the list from createYears is "1960", since the list starts at 1950.
        year.setSelection(10);

        month.setWheelAdapter(new ArrayWheelAdapter(fragmentActivity)); // 文本数据源
        month.setSkin(WheelView.Skin.Holo);
        month.setWheelData(createMonths()); // 数据集合
        WheelView.WheelViewStyle style1 = new WheelView.WheelViewStyle();
        style1.selectedTextColor = getColor(R.color.colorPrim);
        style1.textColor = Color.GRAY;
        style1.selectedTextSize = 20;
        style1.backgroundColor = Color.TRANSPARENT;
        style1.holoBorderColor = getColor(R.color.colorPrim);
        month.setStyle(style1);
        month.setLoop(true);
        month.setWheelClickable(true);

        month.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                WheelUtils.log("click:" + String.valueOf(createMonths().indexOf(position)));
                monthStr = String.valueOf(o);
            }
        });
        month.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                WheelUtils.log("hourWheelView:"
                        + String.valueOf(createMonths().indexOf(position)));
                monthStr = String.valueOf(o);
            }
        });
        // Index 6 in createMonths is "07". The day wheel below uses the same index, which is also
        // "07" in createDays.
        month.setSelection(6);

        day.setWheelAdapter(new ArrayWheelAdapter(fragmentActivity)); // 文本数据源
        day.setSkin(WheelView.Skin.Holo);
        day.setWheelData(createDays()); // 数据集合
        WheelView.WheelViewStyle style2 = new WheelView.WheelViewStyle();
        style2.selectedTextColor = getColor(R.color.colorPrim);
        style2.textColor = Color.GRAY;
        style2.selectedTextSize = 20;
        style2.backgroundColor = Color.TRANSPARENT;
        style2.holoBorderColor = getColor(R.color.colorPrim);
        day.setStyle(style2);
        day.setLoop(true);
        day.setWheelClickable(true);

        day.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                WheelUtils.log("click:" + position);
                dayStr = String.valueOf(o);
            }
        });
        day.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                WheelUtils.log("hourWheelView:"
                        + String.valueOf(createDays().indexOf(position)));
                dayStr = String.valueOf(o);
            }
        });
        day.setSelection(6);
    }


    /**
     * Builds the year labels from 1950 to 2037 inclusive, which is 88 entries in ascending order.
     */
    private ArrayList<String> createYears() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1950; i <= 2037; i++) {
            list.add("" + i);
        }
        return list;
    }

    /**
     * Builds the months "01" to "12", zero-padded to two digits so that the joined date fits the
     * MM part of the "MM/dd/yyyy" pattern.
     */
    private ArrayList<String> createMonths() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        return list;
    }

    /**
     * Builds the days "01" to "31" for every month. Impossible dates such as "02/31" are rejected
     * later by the strict parse in isValidDate.
     */
    private ArrayList<String> createDays() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= 31; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        return list;
    }

    /**
     * Fetches the terms of service and shows them with viewDialog mode 0. The loading dialog
     * opened by policyFunction is dismissed on both outcomes.
     */
    private void requestTermOfServie() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_TERMS) {
            @Override
            public void onResponseReady(Object response, int status_code,
                                        boolean fromCache, boolean is_new) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    viewDialog(response, 0);
                }
            }
        }.execute();
    }

    /**
     * Fetches the privacy policy and shows it with viewDialog mode 1, dismissing the loading
     * dialog on both outcomes.
     */
    private void requestPrivacyPolicy() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PRIVACY) {
            @Override
            public void onResponseReady(Object response, int status_code,
                                        boolean fromCache, boolean is_new) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    viewDialog(response, 1);
                }
            }
        }.execute();
    }

    /**
     * Shows a server text in a LicensesDialog. The value selects the mode: 0 expects a Terms
     * object and 1 expects a Privacy object, and any other value shows nothing.
     */
    private void viewDialog(Object response, int value) {
        switch (value) {
            case 0:
                final Terms terms = (Terms) response;
                Notice notice = new Notice();
                notice.setName(getString(R.string.app_name));

                // The notice's License only supplies the summary text. Name, full text, version
                // and url are empty strings.
                notice.setLicense(new License() {
                    @Override
                    public String getName() {
                        return "";
                    }

                    @Override
                    public String readSummaryTextFromResources(Context context) {
                        // An Arabic user language ("ar", compared case-insensitively) selects the
                        // Arabic text; any other language selects the English text.
                        // Html.fromHtml(...).toString() removes the markup, so the dialog shows
                        // plain text.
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
                // Builds and shows the dialog immediately, with the notice and a localized title.
                new LicensesDialog.Builder(fragmentActivity)
                        .setNotices(notice)
                        .setTitle(getString(R.string.title_term_of_service))
                        .build()
                        .show();
                break;
            case 1:
                // Privacy mode: the same dialog setup as the terms case, but with the Privacy
                // texts and the privacy title.
                final Privacy privacy = (Privacy) response;
                Notice notice2 = new Notice();
                notice2.setName(getString(R.string.zoom));
                notice2.setUrl("http://portal.example/");
                notice2.setLicense(new License() {
                    @Override
                    public String getName() {
                        return "";
                    }

                    @Override
                    public String readSummaryTextFromResources(Context context) {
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
                        .setNotices(notice2)
                        .setTitle(getString(R.string.title_privacy_policy))
                        .build()
                        .show();
                break;
        }
    }


    /**
     * Registration request that sends the chosen country's id and geo value taken from
     * countryChoose. Gender is sent as the English word.
     */
    private void sendRequestKazoz() {

        // Validation has already made sure one icon is checked, so gendarStr always gets a value
        // on this path.
        if (male.isChecked()) {
            gendarStr = "male";
        } else if (female.isChecked()) {
            gendarStr = "female";
        }



        if (!AppUtils.checkInternetConnectivity(fragmentActivity)) {


            // The arguments are passed in a fixed position order (names, email, password, country
            // id, date, gender, account type, device id, then the rest). The response goes to
            // checkResponseReg, and a null response only dismisses the loading dialog.
            new RestWebserviceTask(fragmentActivity, WebserviceType.REGISTER) {
                @Override
                public void onResponseReady(Object response, int status_code,
                                            boolean fromCache, boolean is_new) {

                    if (response == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        checkResponseReg(response);
                    }
                }
            }.execute(fname, lname, email, password,
                    countryChoose.countryId, finalDateStr,
                    gendarStr, EMAIL_LOGIN, deviceID, "0",
                    countryChoose.countryGeo, PreferencesManager.getUserLang(getContext()));
        }
    }

    /**
     * Registration request for the Zoom variant. Unlike sendRequestKazoz, it sends fixed country
     * and label values instead of countryChoose, and it sends the gender word in the user's
     * language.
     */
    private void sendRequestZoom() {

        // With Arabic as the user language, gender is sent as the Arabic word for male or female.
        // Otherwise the English word is sent.
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
            if (male.isChecked()) {
                gendarStr = "ذكر";
            } else if (female.isChecked()) {
                gendarStr = "أنثى";
            }
        } else {
            if (male.isChecked()) {
                gendarStr = "male";
            } else if (female.isChecked()) {
                gendarStr = "female";
            }
        }

        if (!AppUtils.checkInternetConnectivity(fragmentActivity)) {
            // Uses the REGISTER_ZOOM endpoint and routes a non-null response through the same
            // checkResponseReg used by the other register call.
            new RestWebserviceTask(fragmentActivity, WebserviceType.REGISTER_ZOOM) {
                @Override
                public void onResponseReady(Object response, int status_code,
                                            boolean fromCache, boolean is_new) {

                    if (response == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        checkResponseReg(response);
                    }
                }
            }.execute(
                    fname, lname, email, password,
                    "62", finalDateStr,
                    gendarStr, EMAIL_LOGIN, deviceID, "0",
                    "zoom user", PreferencesManager.getUserLang(getContext()));
        }
    }

    /**
     * Handles the register response. Status 1 continues to login with the same email and password,
     * and status 2 shows the server's message. Other statuses and other response types do nothing.
     */
    private void checkResponseReg(Object response) {
        if (response instanceof RegisterResult) {
            RegisterResult registerResult = (RegisterResult) response;
            // A successful registration is followed directly by a login, so the user lands in the
            // app without typing their credentials again.
            if (registerResult.status == 1) {
                if ("zoom".equalsIgnoreCase("zoom")){
                }
                callLoginAPI();
            } else if (registerResult.status == 2) {
                // Only the exact value "en" selects the English message. Every other language,
                // including an unset one, gets messageAr.
                if (PreferencesManager.getUserLang(fragmentActivity).equals("en")) {
                    getToast(fragmentActivity, registerResult.message).show();
                } else {
                    getToast(fragmentActivity, registerResult.messageAr).show();
                }
            }
        }
    }

    private void checkResponseAdd(Object response) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
            }
        }
    }


    /**
     * Logs in with the email and password that were just registered, plus the device id, and hands
     * a non-null response to checkResponse.
     */
    private void callLoginAPI() {

        if (!AppUtils.checkInternetConnectivity(fragmentActivity)) {

            new RestWebserviceTask(fragmentActivity, WebserviceType.LOGIN) {
                @Override
                public void onResponseReady(Object response, int status_code,
                                            boolean fromCache, boolean is_new) {

                    // A null login response is ignored without a toast. The loading dialog opened
                    // before registration is already dismissed by then.
                    if (response != null) {
                        checkResponse(response);
                    }
                }
            }.execute(email, password, EMAIL_LOGIN, deviceID, "no", PreferencesManager.getUserLang(getContext()));
        }
    }

    /**
     * On a successful login it saves the profile in preferences, builds a GeneralBean, and opens
     * MainActivity. On failure it shows a toast and keeps the form open.
     */
    private void checkResponse(Object response) {
        if (response instanceof LoginSuccess) {
            LoginSuccess loginSuccess = (LoginSuccess) response;
            if (loginSuccess.status == 1) {
                // The server sends points in hundredths. For example, "1250" becomes 12.5 and is
                // stored as "12.5", so both preferences and the bean get the divided value.
                double p = Double.valueOf(loginSuccess.points) / 100;
                loginSuccess.points = String.valueOf(p);

                // These preference writes finish before MainActivity starts, so the new activity
                // can read the logged-in state. The two subscription booleans are saved as 1 or 0.
                PreferencesManager.setAccountType(fragmentActivity, EMAIL_LOGIN);
                PreferencesManager.setSocialId(fragmentActivity, "");
                PreferencesManager.setUdid(fragmentActivity, deviceID);
                PreferencesManager.setUserId(fragmentActivity, loginSuccess.userid);
                PreferencesManager.setFName(fragmentActivity, loginSuccess.firstName);
                PreferencesManager.setLName(fragmentActivity, loginSuccess.lastName);
                PreferencesManager.setUserEmail(fragmentActivity, loginSuccess.email);
                PreferencesManager.setUserGendar(fragmentActivity, loginSuccess.gender);
                PreferencesManager.setProfileImage(fragmentActivity, loginSuccess.profileImage);
                PreferencesManager.setUserPoint(fragmentActivity, loginSuccess.points);
                PreferencesManager.setBirthDay(fragmentActivity, loginSuccess.birthdate);
                PreferencesManager.setMusicSub(fragmentActivity, loginSuccess.musicSubscribed);
                PreferencesManager.setExpireDate(fragmentActivity, loginSuccess.expireDate);
                PreferencesManager.setMobileVerify(fragmentActivity, loginSuccess.mobileVerified);
                PreferencesManager.setHavePreffered(fragmentActivity, loginSuccess.havePrefered);
                PreferencesManager.setMobileNumber(fragmentActivity, loginSuccess.mobileNumber);
                PreferencesManager.setIslamicSub(fragmentActivity, loginSuccess.islamicSubscribed);
                PreferencesManager.setCountryId(fragmentActivity, loginSuccess.countryId);

                PreferencesManager.setRadioSub(fragmentActivity, loginSuccess.radioSubscribed? 1L : 0L);
                PreferencesManager.setAppSub(fragmentActivity, loginSuccess.platformSubscribed? 1L : 0L);
                PreferencesManager.setSecureToken(fragmentActivity, loginSuccess.secureToken);


                // The bean copies most of the same profile values and is passed as the ARG_GENERAL
                // extra.
                generalBean = new GeneralBean();

                generalBean.setUserid(loginSuccess.userid);
                generalBean.setAccounttype(EMAIL_LOGIN);
                generalBean.setSocialId("");
                generalBean.setUdid(deviceID);
                // The Zoom variant always records the country as "jo". Other builds use the geo
                // value returned by the login.
                if (AppUtils.isZoomApp()){
                    generalBean.setCountry("jo");
                    PreferencesManager.setUserCountry(fragmentActivity, "jo");
                } else {
                    generalBean.setCountry(loginSuccess.geo);
                    PreferencesManager.setUserCountry(fragmentActivity, loginSuccess.geo);
                }
                generalBean.setFname(loginSuccess.firstName);
                generalBean.setLname(loginSuccess.lastName);
                generalBean.setBirthdate(loginSuccess.birthdate);
                generalBean.setCountryId(loginSuccess.countryId);
                generalBean.setUseremail(loginSuccess.email);
                generalBean.setGendar(loginSuccess.gender);
                generalBean.setUserpoints(loginSuccess.points);
                generalBean.setProfileImage(loginSuccess.profileImage);

                generalBean.setHavePrefered(loginSuccess.havePrefered);
                generalBean.setMusicSub(loginSuccess.musicSubscribed);
                generalBean.setExpireDay(loginSuccess.expireDate);
                generalBean.setIslamicSub(loginSuccess.islamicSubscribed);
                generalBean.setMobileVirefy(loginSuccess.mobileVerified);
                generalBean.setLanguage(PreferencesManager.getUserLang(fragmentActivity));
                generalBean.setAccounttype(EMAIL_LOGIN);
                generalBean.setCountryId(loginSuccess.countryId);

                // Finishing the host activity removes the registration screen from the back stack.
                Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
                mainIntent.putExtra(RegisterFragment.ARG_GENERAL, generalBean);
                startActivity(mainIntent);
                fragmentActivity.finish();

                // The toast uses the activity context and is shown after finish(), since Toast is
                // not tied to the activity window.
                getToast(fragmentActivity, loginSuccess.getMessage(fragmentActivity)).show();

            } else {
                if (loginSuccess.message.equalsIgnoreCase("failed")) {
                    String message = getString(R.string.error_wrong_email_password);
                    getToast(fragmentActivity, message).show();
                } else {
                    String message = getString(R.string.error_wrong_email_password);
                    getToast(fragmentActivity, message).show();
                }
            }
        } else {
            String message = getString(R.string.error_unknown);
            getToast(fragmentActivity, message).show();
        }
    }

    /**
     * Checks the form in a fixed order: email present, email format, first name, last name,
     * password, confirmation, match, length, gender, country, date. The first failure sets an
     * error or shows a toast, moves focus where it applies, and returns false; only a form that
     * passes every step returns true.
     */
    private boolean checkValidation() {
        boolean validation_passed = false;

        // email and the other strings were read in onSubmitClick just before this call, so they
        // are not null here.
        if (email.isEmpty()) {
            email_val.setError(getString(R.string.email_error));
            email_val.requestFocus();

        } else {
            email_val.setError(null);
            if (!isEmailValid(email)) {
                email_val.setError(getString(R.string.invalid_email));
                email_val.requestFocus();

            } else {
                email_val.setError(null);
                if (fname.isEmpty()) {
                    fname_val.setError(getString(R.string.fname_error));
                    fname_val.requestFocus();
                } else {
                    fname_val.setError(null);
                    if (lname.isEmpty()) {
                        lname_val.setError(getString(R.string.lname_error));
                        lname_val.requestFocus();
                    } else {
                        fname_val.setError(null);
                        // fullName is built here but is not part of any request in this class.
                        fullName = fname + " " + lname;
                        if (password.isEmpty()) {
                            pass_val.setError(getString(R.string.password_error));
                            pass_val.requestFocus();
                        } else {
                            pass_val.setError(null);
                            if (passwordConfirm.isEmpty()) {
                                conf_pass_val.setError(getString(R.string.pass_conf_error));
                                conf_pass_val.requestFocus();
                            } else {
                                conf_pass_val.setError(null);
                                if (!password.equals(passwordConfirm)) {
                                    pass_val.setError(getString(R.string.pass_match_error));
                                    conf_pass_val.setError(getString(R.string.pass_match_error));
                                    pass_val.requestFocus();
                                } else {
                                    pass_val.setError(null);
                                    conf_pass_val.setError(null);
                                    // A password must have at least 6 characters. For example,
                                    // "abc12" (5) fails and "abc123" passes.
                                    if (password.length() < 6) {
                                        pass_val.setError(getString(R.string.pass_policy_error));
                                        pass_val.requestFocus();
                                    }else{
                                        pass_val.setError(null);

                                            // Gender is required. Without a checked icon the
                                            // method ends with a toast and returns false.
                                            if (male.isChecked() || female.isChecked()) {
                                                // Single-operator builds skip the country step,
                                                // because setUpView already built countryChoose from
                                                // the app type.
                                                if (!AppUtils.getAppType().oneOperator){
                                                    // A country is required here. With no stored name, a
                                                    // toast is shown and false is returned at once.
                                                    if (selectedItemCountry != null) {
                                                        // the list is not loaded when the country came from preferences
                                                        if (countries != null) {
                                                            // Compares the stored name with both the Arabic and
                                                            // English names of every country, ignoring case. A
                                                            // later match overwrites an earlier one, so the last
                                                            // matching entry wins.
                                                            for (Country ctr : countries) {
                                                                if (ctr.countryNameAr.equalsIgnoreCase(selectedItemCountry)) {
                                                                    countryChoose = ctr;
                                                                } else if (ctr.countryNameEn.equalsIgnoreCase(selectedItemCountry)) {
                                                                    countryChoose = ctr;
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        getToast(fragmentActivity, getString(R.string.choose_country)).show();
                                                        return validation_passed;
                                                    }
                                                }

                                                // Joins the wheel values as MM/dd/yyyy, for example
                                                // "07/15/1990". A wheel that never fired its
                                                // callback contributes "null", which fails the check
                                                // below.
                                                finalDateStr = monthStr + "/" + dayStr + "/" + yearStr;
                                                finalDateStr = finalDateStr.trim();

                                                // An invalid date shows a toast and leaves
                                                // validation_passed false. Only a valid date sets it
                                                // true.
                                                if (!isValidDate(finalDateStr)) {
                                                     getToast(fragmentActivity, getResources().getString(R.string.invalid_date)).show();
                                                     month.requestFocus();
                                                } else
                                                    validation_passed = true;
                                            } else
                                                getToast(fragmentActivity, getString(R.string.choose_gender)).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return validation_passed;

    }


    private boolean isNumeric(String str) {
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * Accepts an address whose local part uses word characters, dots or hyphens, followed by one
     * or more dot-ended domain labels and an ending of at least two letters. Case is ignored.
     */
    private static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Returns true only for a date that is real in the "MM/dd/yyyy" format. The parse returns null
     * when the text does not fit.
     */
    private boolean isValidDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // Strict parsing rejects dates that do not exist, such as "02/30/1990", instead of rolling
        // them into the next month.
        sdf.setLenient(false);
        // Parsing starts at index 0. Because the input is always built from fixed-width wheel
        // values, a successful parse covers the whole string.
        return sdf.parse(date, new ParsePosition(0)) != null;
    }

    private List<String> initListGendar() {
        gendarList = new ArrayList<>();
        gendarList.add(getString(R.string.male));
        gendarList.add(getString(R.string.female));
        return gendarList;
    }

    /**
     * Builds the dropdown labels in the same order as countries, so row i shows country i. The
     * Arabic name is used when the user language is "ar" and the English name otherwise.
     */
    private List<String> initListCountry() {
        operatorList = new ArrayList<>();
        for (Country country : countries) {
            // The language is read again for every country, so each label in one call follows the
            // same setting.
            if (PreferencesManager.getUserLang(getContext()).equalsIgnoreCase("ar"))
                operatorList.add(country.countryNameAr);
            else
                operatorList.add(country.countryNameEn);
        }
        return operatorList;
    }

    /**
     * Builds a focusable popup that holds a ListView of the given labels. Each row's taps are
     * routed to clickFunction through the adapter.
     */
    public PopupWindow popupWindow(List<String> list) {
        PopupWindow popupWindow = new PopupWindow(fragmentActivity);
        // 创建listView
        ListView listViewOperator = new ListView(fragmentActivity);


        // Passing clickFunction to the adapter means row taps arrive in the R.id.name branch of
        // the shared listener.
        listViewOperator.setAdapter(new DropDownListAdapter(fragmentActivity, list, clickFunction));


        popupWindow.setFocusable(true);// 加上这个popupWindow中的ListView才可以接收点击事件
        // 设置弹出窗体的宽和高
        int width = fragmentActivity.getWindowManager().getDefaultDisplay().getWidth();
        // The list fills the popup's width and wraps its height, so the popup grows with the
        // number of rows.
        listViewOperator.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        listViewOperator.requestLayout();
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The width is 83% of the screen width, truncated to an int. For example, 1080 pixels
        // gives 896.
        popupWindow.setWidth((int) (width * 0.83F));

        // A background drawable is set along with focusable true, so a tap outside the popup can
        // close it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.dropdown_shape));
        popupWindow.setContentView(listViewOperator);

        return popupWindow;
    }
}
