/*
 * Registration form for a user who signed in through a social account and still needs a profile;
 * the account data arrives as a UserSocialInfo in the fragment arguments. onViewCreated picks a
 * layout setup by pro_key, which shows or hides the email, country and gender fields and wires the
 * listeners. Submitting copies the field texts into string fields, then checkValidation fills
 * countryChoose and finalDateStr, which sendRequest sends to the REGISTER service. When
 * registration reports status 1, callLoginAPI logs in with the same social id, and checkResponse
 * saves the returned profile into preferences and opens MainActivity. Gender and country choices
 * come from popup lists whose rows route back through clickFunction.
 */
package com.elbeto.kazoz.android.controller.fragments.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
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
import com.elbeto.kazoz.android.model.beans.apps.UserSocialInfo;
import com.elbeto.kazoz.android.model.beans.server.Country;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.RegisterResult;
import com.elbeto.kazoz.android.view.adapters.DropDownListAdapter;
import com.elbeto.kazoz.android.view.custom.CustomTextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment that collects the remaining profile fields, registers the account and then logs it in
 * with the same social account data.
 */
public class RegisterSocialFragment extends BaseFragment implements TempLogin {
//  log
    private static final String TAG = RegisterSocialFragment.class.getSimpleName();
    private FragmentActivity fragmentActivity;
    /**
     * Account type codes compared against socialInfo.getAccountType(); FACEBOOK_LOGIN and
     * TWITTER_LOGIN decide which email field is shown and whether email is validated.
     */
    public static final String EMAIL_LOGIN = "1";
    public static final String FACEBOOK_LOGIN = "2";
    public static final String TWITTER_LOGIN = "3";
    /**
     * Input widgets looked up in the setUp methods; onSubmitClick reads their text into the string
     * fields below before validation runs.
     */
    private EditText email_val , email_val_twitter , fname_val, lname_val,dname_val ;
    private EditText month , day , year;
    private String email;
    private String email_twitter;
    private String fname;
    private String lname;
    private String dname;
    /**
     * Tell clickFunction which popup list is open, so a tapped row updates gender or country; they
     * are set just before that popup is shown and cleared once a row is handled.
     */
    private boolean gendarFlag = false;
    private boolean countryflag = false;
    private String monthStr;
    private String dayStr;
    private String yearStr;
    /**
     * Birth date built by checkValidation as month/day/year, for example "3/7/1990", and sent with
     * the registration request.
     */
    private String finalDateStr;
    private String gendarStr;
    private String countryStr;
    /**
     * Country sent with the registration; checkValidation sets it to a fixed Jordan entry for
     * "zoom", or to the entry from countries whose Arabic name equals the chosen text.
     */
    private Country countryChoose;
    private String selectedItem;
    private UserSocialInfo socialInfo;
//  for dropDown List
    private TextView gender , country;
    /**
     * Backing lists for the popups; countries holds the last COUNTRY_LIST response and is searched
     * again during validation.
     */
    private List<String> gendarList;
    private List<Country> countries;
    /**
     * Most recently created popup, kept so clickFunction can dismiss it when a row is tapped.
     */
    private PopupWindow popupWindow;
    //  selected item in drop down list
    private String selectedItemGendar ,
            selectedItemCountry;
    private String deviceID;
    private GeneralBean genralBean;
    //  create account button...
    private CustomTextView create_account;
    //  use to check the project name
    private String pro_key;


    /**
     * Stores the social account under the "parcelable" key, which onCreate reads back; the setUp
     * methods and the login flow call methods on socialInfo, so the fragment needs these
     * arguments.
     */
    public static RegisterSocialFragment newInstance(UserSocialInfo socialInfo) {
        RegisterSocialFragment f = new RegisterSocialFragment();
        Bundle args = new Bundle();
        args.putParcelable("parcelable", socialInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            socialInfo = getArguments().getParcelable("parcelable");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_register, container,
                false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is cached here and used by the later callbacks for preferences, toasts,
        // popups and web service tasks.
        fragmentActivity = getActivity();
        // Adjust-pan makes the window slide so the focused field stays visible above the soft
        // keyboard, instead of resizing the layout.
        fragmentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        genralBean = new GeneralBean();
        deviceID = AppUtils.getDeviceId(fragmentActivity);

        // get the project name --------------
        pro_key = "zoom";
        // pro_key has just been assigned the literal "zoom", so the switch runs setUpViewZoom; a
        // key matching neither case would leave every view unbound.
        pro_key = pro_key.trim().toLowerCase();
        switch (pro_key) {
            case "kazoz":
                setUpViewKazoz();
                break;

            case "zoom":
                setUpViewZoom();
                break;

        }
    }

    /**
     * Reads every field, even hidden ones, so the two email strings and the date parts are always
     * non-null before checkValidation calls isEmpty on them. The loading dialog is shown only when
     * validation passes.
     */
    private View.OnClickListener onSubmitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            email = email_val.getText().toString();
            email_twitter = email_val_twitter.getText().toString();

            fname = fname_val.getText().toString();
            lname = lname_val.getText().toString();
            dname = dname_val.getText().toString();
            monthStr = month.getText().toString();
            dayStr = day.getText().toString();
            yearStr = year.getText().toString();

            boolean check = checkValidation();
            if (check) {
                showLoadingDialog();
                sendRequest();
            }
        }
    };

    /**
     * One listener serves the gender and country text views and, through DropDownListAdapter,
     * every row of the popup lists; the clicked view's id decides which case runs.
     */
    View.OnClickListener clickFunction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gender:
                    gendarFlag = true;
                    countryflag = false;
                    // Gender choices are local strings, so this popup opens at once; the country
                    // popup waits for the server list.
                    popupWindow = popupWindow(initListGendar());
                    popupWindow.showAsDropDown(v, 0, 0);
                    break;

                case R.id.country:
                    showLoadingDialog();
                    requestCountryList(v);
                    break;

                // Row tap: the row's text becomes the selection, and the flags set when the popup
                // opened decide which field takes it.
                case R.id.name:
                    Context mContext = v.getContext();

                    selectedItem = ((TextView) v).getText().toString();

//                  an item of the gender list was chosen
                    if (gendarFlag) {
                        gender.setText(selectedItem);
                        selectedItemGendar = selectedItem;
                        // In Arabic the shown label goes through AppUtils.gendarMappingOp before
                        // it is stored in gendarStr; in other languages the label itself is sent.
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            gendarStr = AppUtils.gendarMappingOp(selectedItem);
                        } else {
                            gendarStr = selectedItem;
                        }
                        gendarFlag = false;
                    }

//                  an item of the country list was chosen
                    if (countryflag) {
                        country.setText(selectedItem);
                        selectedItemCountry = selectedItem;
                        countryStr = selectedItem;
                        countryflag = false;
                    }

                    // Runs for every row tap, so after a gender pick the country view shows the
                    // last country chosen, or no selection if none was picked yet.
                    country.setText(selectedItemCountry);
                    popupWindow.dismiss();
                    // A 10 ms fade-in on the tapped row is the only visual feedback before the
                    // popup closes.
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
                    fadeInAnimation.setDuration(10);
                    v.startAnimation(fadeInAnimation);

                    break;
            }
        }
    };

    /**
     * Fetches countries on every tap of the country field; the view is kept so the popup can
     * anchor below it once the response arrives.
     */
    private void requestCountryList(final View v) {
        RestWebserviceTask loginTask = new RestWebserviceTask(fragmentActivity,
                WebserviceType.COUNTRY_LIST) {

            @Override
            public void onResponseReady(final Object response, int statusCode,
                                        final boolean fromCache, final boolean isResponseIdentical) {

                // A null response only hides the dialog, so no popup opens and countries keeps its
                // previous value.
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    // The response is cast without a check; the COUNTRY_LIST task is relied on to
                    // deliver a list of Country objects.
                    countries = (List<Country>) response;
                    gendarFlag = false;
                    countryflag = true;
                    popupWindow = popupWindow(initListCountry());
                    popupWindow.showAsDropDown(v, 0, 0);

                }

            }
        };

        loginTask.execute();

    }

    //      setup kazoz config  ...
    private void setUpViewKazoz() {
        //  email
        email_val = (EditText) root.findViewById(R.id.email_val);
        email_val_twitter = (EditText) root.findViewById(R.id.email_val_twitter);
        // Facebook accounts get the plain email field, filled with the social email only when the
        // field was hidden before; the Twitter email field is hidden.
        if (socialInfo.getAccountType().equalsIgnoreCase(FACEBOOK_LOGIN)) {
            if (email_val.getVisibility() == View.GONE) {
                email_val.setVisibility(View.VISIBLE);
                email_val.setText(socialInfo.getEmail());
            }
            if (email_val_twitter.getVisibility() == View.VISIBLE)
                email_val_twitter.setVisibility(View.GONE);
        }

        // Twitter accounts get the separate email field instead; neither block runs for
        // EMAIL_LOGIN, so the layout's default visibility is kept.
        if (socialInfo.getAccountType().equalsIgnoreCase(TWITTER_LOGIN)) {
            if (email_val.getVisibility() == View.VISIBLE)
                email_val.setVisibility(View.GONE);
            if (email_val_twitter.getVisibility() == View.GONE)
                email_val_twitter.setVisibility(View.VISIBLE);

        }

//      name for fname and lname
        fname_val = (EditText) root.findViewById(R.id.fname_val);
        lname_val = (EditText) root.findViewById(R.id.lname_val);
        dname_val = (EditText) root.findViewById(R.id.dname_val);
        // The social account's name goes into the display-name field, not into first or last name,
        // which the user must type.
        if (socialInfo.getFname() != null)
            dname_val.setText(socialInfo.getFname());
        month = (EditText) root.findViewById(R.id.month);
        day = (EditText) root.findViewById(R.id.day);
        year = (EditText) root.findViewById(R.id.year);

        country = (TextView) root.findViewById(R.id.country);
        if (country.getVisibility() == View.GONE) {
            country.setVisibility(View.VISIBLE);
        }
        gender = (TextView) root.findViewById(R.id.gender);
        if (gender.getVisibility() == View.GONE) {
            gender.setVisibility(View.VISIBLE);
        }

        //      Button ...
        create_account = (CustomTextView) root.findViewById(R.id.create_account);
        create_account.setOnClickListener(onSubmitClick);

        //      attach the drop down listeners to country and gender ...
        attachClickListener(clickFunction, country, gender);
    }

    /**
     * Zoom setup: the same steps as setUpViewKazoz except that the country field is hidden,
     * because checkValidation supplies a fixed country for this key.
     */
    private void setUpViewZoom() {
        //  email
        email_val = (EditText) root.findViewById(R.id.email_val);
        email_val_twitter = (EditText) root.findViewById(R.id.email_val_twitter);
        if (socialInfo.getAccountType().equalsIgnoreCase(FACEBOOK_LOGIN)) {
            if (email_val.getVisibility() == View.GONE) {
                email_val.setVisibility(View.VISIBLE);
                email_val.setText(socialInfo.getEmail());
            }
            if (email_val_twitter.getVisibility() == View.VISIBLE)
                email_val_twitter.setVisibility(View.GONE);
        }

        if (socialInfo.getAccountType().equalsIgnoreCase(TWITTER_LOGIN)) {
            if (email_val.getVisibility() == View.VISIBLE)
                email_val.setVisibility(View.GONE);
            if (email_val_twitter.getVisibility() == View.GONE)
                email_val_twitter.setVisibility(View.VISIBLE);

        }

//      name for fname and lname
        fname_val = (EditText) root.findViewById(R.id.fname_val);
        lname_val = (EditText) root.findViewById(R.id.lname_val);
        dname_val = (EditText) root.findViewById(R.id.dname_val);
        if (socialInfo.getFname() != null)
            dname_val.setText(socialInfo.getFname());
        month = (EditText) root.findViewById(R.id.month);
        day = (EditText) root.findViewById(R.id.day);
        year = (EditText) root.findViewById(R.id.year);
        country = (TextView) root.findViewById(R.id.country);
        if (country.getVisibility() == View.VISIBLE) {
            country.setVisibility(View.GONE);
        }
        gender = (TextView) root.findViewById(R.id.gender);
        if (gender.getVisibility() == View.GONE) {
            gender.setVisibility(View.VISIBLE);
        }


        //      Button ...
        create_account = (CustomTextView) root.findViewById(R.id.create_account);
        create_account.setOnClickListener(onSubmitClick);

        //      attach the drop down listeners to country and gender ...
        attachClickListener(clickFunction, country, gender);
    }

    /**
     * Sends the registration with the values prepared by onSubmitClick and checkValidation; the
     * task is created and run only when checkInternetConnectivity returns false.
     */
    private void sendRequest() {
        if (!AppUtils.checkInternetConnectivity(fragmentActivity)) {
            RestWebserviceTask RegisterTask = new RestWebserviceTask(fragmentActivity, WebserviceType.REGISTER) {
                @Override
                public void onResponseReady(final Object response, int statusCode, final boolean fromCache,
                                            final boolean isResponseIdentical) {

                    if (response == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        checkResponseRegister(response);
                    }
                }
            };
            // The two email strings are joined into one value, since each account type shows only
            // one email field. The argument order is what the REGISTER task expects: names, email,
            // an empty value, country id, date, gender, account type, device id, social id and
            // language.
            RegisterTask.execute(fname, lname, (email + "" + email_twitter), "", countryChoose.countryId, finalDateStr,
                    gendarStr, socialInfo.getAccountType(),
                    deviceID,socialInfo.getSocialId(), PreferencesManager.getUserLang(getContext()));
        }

    }

    private void checkResponseRegister(Object response) {

        // Status 1 means the account was created: the server message is shown and a social login
        // follows at once with the same account type and social id; any other status only shows
        // the message.
        if (response instanceof RegisterResult) {
            final RegisterResult resigterResult = (RegisterResult) response;
            if (resigterResult.status == 1) {
                getToast(fragmentActivity, resigterResult.message).show();
                showLoadingDialog();
                callLoginAPI();
            } else {
                getToast(fragmentActivity, resigterResult.message).show();
            }
        }

    }


    private void callLoginAPI() {
        // Logs in by account type, device id, social id and language; no password is involved, so
        // it needs the socialInfo the registration used.
        RestWebserviceTask loginTask = new RestWebserviceTask(fragmentActivity, WebserviceType.LOGIN_SOCIAL) {
            @Override
            public void onResponseReady(final Object response, int statusCode, final boolean fromCache, final boolean isResponseIdentical) {

                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response, socialInfo);
                }
            }
        };

        loginTask.execute(new String[]{socialInfo.getAccountType(), deviceID,
                socialInfo.getSocialId(), PreferencesManager.getUserLang(getContext())});
    }

    /**
     * On status 1, stores the profile in preferences and in a GeneralBean passed to MainActivity,
     * then finishes this activity so Back cannot return to the form; any other status shows a
     * generic failure toast.
     */
    private void checkResponse(Object response, UserSocialInfo socialInfo) {
        if (response instanceof LoginSuccess) {
            final LoginSuccess loginSuccess = (LoginSuccess) response;

            if (loginSuccess.status == 1) {
                // Points arrive in hundredths and are stored as a decimal string, for example
                // "250" becomes "2.5".
                double point = Double.valueOf(loginSuccess.points) / 100.0;
                loginSuccess.points = String.valueOf(point);
                PreferencesManager.setAccountType(fragmentActivity, socialInfo.getAccountType());
                PreferencesManager.setSocialId(fragmentActivity, socialInfo.getSocialId());
                PreferencesManager.setUdid(fragmentActivity, deviceID);
                PreferencesManager.setUserId(fragmentActivity, loginSuccess.userid);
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
                PreferencesManager.setGalleryOverSub(fragmentActivity, loginSuccess.gallerySubscribed);
                PreferencesManager.setVideoOverSub(fragmentActivity, loginSuccess.videosSubscribed);
                PreferencesManager.setGamesOverSub(fragmentActivity, loginSuccess.gamesSubscribed);
                PreferencesManager.setCountryId(fragmentActivity, loginSuccess.countryId);
                PreferencesManager.setRadioSub(fragmentActivity, (loginSuccess.radioSubscribed) ? 1 : 0);
                PreferencesManager.setAppSub(fragmentActivity, (loginSuccess.platformSubscribed) ? 1 : 0);
                PreferencesManager.setSecureToken(fragmentActivity, loginSuccess.secureToken);

                genralBean = new GeneralBean();
                genralBean.setUserid(loginSuccess.userid);
                genralBean.setAccounttype(socialInfo.getAccountType());
                genralBean.setSocialId(socialInfo.getSocialId());
                genralBean.setUdid(deviceID);
                // The Zoom build pins the country code to "jo"; other builds use the server's geo
                // value.
                if (AppUtils.isZoomApp()) {
                    genralBean.setCountry("jo");
                    PreferencesManager.setUserCountry(fragmentActivity, "jo");
                } else {
                    genralBean.setCountry(loginSuccess.geo);
                    PreferencesManager.setUserCountry(fragmentActivity, loginSuccess.geo);
                }

                // With no first name from the server, the first word of the social name is used,
                // for example "Sara Ali Omar" gives "Sara".
                if (loginSuccess.firstName == null || loginSuccess.firstName.equalsIgnoreCase("")) {
                    if (socialInfo.getFname() != null) {
                        String[] firstName = socialInfo.getFname().split(" ");
                        PreferencesManager.setFName(fragmentActivity, firstName[0]);
                        genralBean.setFname(firstName[0]);
                    }

                } else {
                    PreferencesManager.setFName(fragmentActivity, loginSuccess.firstName);
                    genralBean.setFname(loginSuccess.firstName);
                }
                // The last name falls back to the second word of the social name, so "Sara Ali
                // Omar" gives "Ali" and a one-word name stores no last name.
                if (loginSuccess.lastName == null || loginSuccess.lastName.equalsIgnoreCase("")) {
                    if (socialInfo.getFname() != null) {
                        String[] lastName = socialInfo.getFname().split(" ");
                        if (lastName.length > 1) {
                            PreferencesManager.setLName(fragmentActivity, lastName[1]);
                            genralBean.setLname(lastName[1]);
                        }
                    }

                } else {
                    PreferencesManager.setLName(fragmentActivity, loginSuccess.lastName);
                    genralBean.setLname(loginSuccess.lastName);
                }
                genralBean.setLanguage(PreferencesManager.getUserLang(fragmentActivity));
                genralBean.setBirthdate(loginSuccess.birthdate);
                genralBean.setUseremail(loginSuccess.email);
                genralBean.setCountryId(loginSuccess.countryId);
                genralBean.setUserpoints(loginSuccess.points);
                genralBean.setGendar(loginSuccess.gender);
                genralBean.setHavePrefered(loginSuccess.havePrefered);
                genralBean.setMusicSub(loginSuccess.musicSubscribed);
                genralBean.setIslamicSub(loginSuccess.islamicSubscribed);
                genralBean.setCountryId(loginSuccess.countryId);
                genralBean.setExpireDay(loginSuccess.expireDate);
                genralBean.setMobileVirefy(loginSuccess.mobileVerified);
                genralBean.setProfileImage(loginSuccess.profileImage);
                Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
                mainIntent.putExtra("general", genralBean);
                startActivity(mainIntent);
                fragmentActivity.finish();
            } else {
                getToast(fragmentActivity, getString(R.string.failed)).show();
            }
        }
    }

    //      validation check
    private boolean checkValidation() {

        //      fname...
        if (fname.isEmpty()) {
            fname_val.setError(getString(R.string.fname_error));
            fname_val.requestFocus();
            return false;
        } else {
            fname_val.setError(null);
        }

        //      lname..
        if (lname.isEmpty()) {
            lname_val.setError(getString(R.string.lname_error));
            lname_val.requestFocus();
            return false;
        } else {
            lname_val.setError(null);
        }

        // Email is required and format-checked only for Facebook accounts; the Twitter email field
        // is never validated.
        if (socialInfo.getAccountType().equalsIgnoreCase(FACEBOOK_LOGIN)) {
            if (email.isEmpty()) {
                email_val.setError(getString(R.string.email_error));
                email_val.requestFocus();
                return false;
            } else {
                email_val.setError(null);
                if (!isEmailValid(email)) {
                    email_val.setError(getString(R.string.invalid_email));
                    email_val.requestFocus();
                    return false;
                } else {
                    email_val.setError(null);
                }
            }
        }

        //  day
        if (dayStr.isEmpty() || !isNumeric(dayStr)) {
            day.setError(getString(R.string.day_error));
            day.requestFocus();
            return false;
        } else {
            day.setError(null);
        }

        //  month
        if (monthStr.isEmpty() || !isNumeric(monthStr)) {
            month.setError(getString(R.string.month_error));
            month.requestFocus();
            return false;
        } else {
            month.setError(null);
        }

        //  year
        if (yearStr.isEmpty() || !isNumeric(yearStr)) {
            year.setError(getString(R.string.year_error));
            year.requestFocus();
            return false;
        } else {
            year.setError(null);
        }

        // "zoom" always uses the Jordan entry and only requires a gender; other keys first require
        // a picked country and match it against the loaded list.
        if (pro_key.equalsIgnoreCase("zoom")) {
            //              choose country ...
            countryChoose = new Country("62", "jo",
                    "Jordan", "الأردن", "962");
            if (selectedItemGendar == null) {
                getToast(fragmentActivity, getString(R.string.choose_gender)).show();
                return false;
            }
        } else {
            // choose country ...
            if (selectedItemCountry == null) {
                getToast(fragmentActivity, getString(R.string.choose_country)).show();
                return false;
            } else {
                // Matches on the Arabic name that initListCountry showed; a later equal name
                // replaces an earlier one, and with no match countryChoose keeps its previous
                // value.
                for (Country ctr : countries) {
                    if (ctr.countryNameAr.equalsIgnoreCase(selectedItemCountry))
                        countryChoose = ctr;
                }
            }

            if (selectedItemGendar == null) {
                getToast(fragmentActivity, getString(R.string.choose_gender)).show();
                return false;
            }
        }

        // Builds the date from the three parts in month/day/year order, for example month 12, day
        // 5, year 2001 gives "12/5/2001".
        finalDateStr = monthStr + "/" + dayStr + "/" + yearStr;
        finalDateStr = finalDateStr.trim();

        // The date is parsed after the country and gender checks, so a bad date is reported only
        // once those pass.
        if (isValidDate(finalDateStr) == false) {
            getToast(fragmentActivity, getResources().getString(R.string.invalid_date)).show();
            month.requestFocus();
            return false;
        } else {
            month.setError(null);
        }


        return true;
    }

    //      check email
    private static boolean isEmailValid(String emailValue) {
        boolean isValid = false;
        // The pattern is case-insensitive, so [A-Z] also matches lower case. The final label must
        // be at least 2 letters.
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = emailValue;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    //  check the entered date
    private boolean isValidDate(String inDate) {
        // The pattern comes from the string resources. Strict parsing rejects out-of-range fields
        // such as day 31 in month 4, and the ParsePosition form returns null on failure instead of
        // throwing.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_formate));
        dateFormat.setLenient(false);
        return dateFormat.parse(inDate, new ParsePosition(0)) != null;
    }

    private boolean isNumeric(String str) {
        // Accepts an optional sign, optional digits and an optional dot followed by at least one
        // digit, so "12", "-3" and ".5" match while "" and "5." do not.
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

    //      drop down gendar list
    private List<String> initListGendar() {
        // Rebuilds the list on each call from localized strings, so the labels follow the current
        // app language.
        gendarList = new ArrayList<>();
        gendarList.add(getString(R.string.male));
        gendarList.add(getString(R.string.female));
        return gendarList;
    }

    /**
     * Shows the Arabic country names whatever the UI language; checkValidation looks the chosen
     * text up by the same field.
     */
    private List<String> initListCountry() {
        List<String> operatorList = new ArrayList<>();
        for(Country country : countries) {
                operatorList.add(country.countryNameAr);
        }

        return operatorList;
    }

    /**
     * Creates a new popup on each call; every row gets clickFunction, so taps return to that
     * shared listener.
     */
    public PopupWindow popupWindow(List<String> oprators) {
        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(fragmentActivity);
        // the drop down list is a list view
        ListView listViewOperator = new ListView(fragmentActivity);
        listViewOperator.setAdapter(new DropDownListAdapter(fragmentActivity, oprators, clickFunction));
        // some other visual settings
        popupWindow.setFocusable(true);
        Display display = fragmentActivity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        listViewOperator.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listViewOperator.requestLayout();
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is 83% of the screen width, truncated, so a 1080 px wide display gives 896 px.
        float w = screenWidth * 0.83f;
        popupWindow.setWidth((int) w);
        // Without a background drawable a PopupWindow may not close on outside touches on older
        // platform versions.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_shape));
        // set the list view as pop up window content
        popupWindow.setContentView(listViewOperator);

        return popupWindow;
    }
}
