/*
 * Lets a signed-in user edit their profile: names, email, a birth date picked on three wheels,
 * gender, country and operator, mobile number and profile picture. onCreate takes the GeneralBean
 * from the arguments, and onViewCreated reads the stored ids before setUpView binds and fills the
 * form. setUpView then calls GET_USER_INFO, which leads to the country list and then the operator
 * list when the app type is not oneOperator. Save runs checkValidation and then a chain of
 * callbacks: EDIT_USER, an optional EDIT_USER_IMAGE, then GET_MOBILE leading to EDIT_MOBILE or to
 * ADD_MOBILE and VERIFY_MOBILE, ending in a re-login that restarts LoginActivity. The callbacks
 * share loginSuccess, countries, countryChoose and operatorsCountry, and two flags tell a
 * drop-down row tap whether it picks a country or an operator.
 */
package com.elbeto.kazoz.android.controller.fragments.account;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Country;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.OperatorsCountry;
import com.elbeto.kazoz.android.view.adapters.DropDownListAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.util.WheelUtils;
import com.wx.wheelview.widget.WheelView;

import java.io.ByteArrayOutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One fragment holds the form state that the network callbacks below read and write, so each
 * callback relies on fields set by earlier steps, for example loginSuccess from updateUserInfo.
 */
public class EditAccountFragment extends BaseFragment implements Tempcontainer {
    /**
     * Account type codes are compared with PreferencesManager.getAccountType; EMAIL and PHONE show
     * the change-password row and re-login locally, while FACEBOOK and TWITTER re-login through
     * LOGIN_SOCIAL.
     */
    public static final String EMAIL_TYPE = "1";
    public static final String FACEBOOK_TYPE = "2";
    public static final String TWITTER_TYPE = "3";
    public static final String PHONE_TYPE = "4";
    private EditText email_val, fname_val, lname_val, mobileNumberEditText, passwordEditText;
    private CheckableImageView male, female;
    private LinearLayout change_password, genderLinearLayout;
    private TextView save, cancel, country, operator, prefexTextView;
    private ImageView arrowImageView;
    private WheelView year, month, day;
    private CircularImageView profile_image;

    /**
     * Birth date parts as strings ("05", "1990"); the wheel listeners and setUpValue set them and
     * checkValidation joins them, so a part never set becomes the text "null" in the joined date.
     */
    private String dayStr, monthStr, yearStr;
    /**
     * finalDateStr is MM/dd/yyyy and is sent to EDIT_USER; formateDateStr is yyyy/MM/dd and is
     * stored locally, the same order that setUpValue splits on "/".
     */
    private String deviceID, email, fname, lname, gendarStr, finalDateStr, countryStr, accountType, socialId, formateDateStr;
    /**
     * Non-null only after a gallery pick in onActivityResult; it decides whether a save also
     * uploads the image and whether the stored profile image is replaced.
     */
    private String picturePath = null;
    /**
     * Filled by the GET_USER_INFO response and null until then; sendRequest, getOperatorCountry
     * and requestEditMobile read its countryId, operatorPrefix and countryName.
     */
    private LoginSuccess loginSuccess;
    private FragmentActivity fragmentActivity;
    private GeneralBean generalBean;
    /**
     * Country used for operator lookup and mobile edits; it is resolved by name matching in
     * getCountry, in the country row click and in checkValidation.
     */
    private Country countryChoose;
    private List<Country> countries;
    private List<OperatorsCountry> operatorsCountries;
    private PopupWindow popupWindow;
    private List<String> operatorList;
    /**
     * Only one drop-down is open at a time; these flags record which list it shows, so a row tap
     * in function1 knows whether it picked a country or an operator.
     */
    private boolean operatorFlag = false, countryflag = false;
    private String selectedItem, selectedItemCountry, fullName;
    private OperatorsCountry operatorsCountry;
    /**
     * The raw argument array, kept so onCreate can search it for a GeneralBean.
     */
    private Parcelable[] parcelables;

    /**
     * Stores the array under "array_parcelable"; onCreate scans the same key and keeps the
     * GeneralBean found in it.
     */
    public static EditAccountFragment newInstance(Parcelable[] parcelables) {
        EditAccountFragment fragment = new EditAccountFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    public EditAccountFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the array holds several GeneralBeans, the last one wins; if it holds none,
        // generalBean stays null, and setUpView depends on it.
        if (getArguments() != null) {
            parcelables = this.getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached because the asynchronous callbacks later use this activity for preferences,
        // toasts and transactions.
        fragmentActivity = getActivity();
        // ADJUST_PAN moves the window up when the keyboard opens instead of resizing it, so the
        // fixed layout of wheels and fields keeps its size.
        fragmentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        deviceID = PreferencesManager.getUdid(fragmentActivity);
        socialId = PreferencesManager.getSocialId(fragmentActivity);
        accountType = PreferencesManager.getAccountType(fragmentActivity);
        // Cleared on every new view so that a save made without a fresh pick does not upload an
        // image chosen earlier.
        picturePath = null;
        setUpView(accountType);
    }

    /**
     * birthdate is split as yyyy/MM/dd: "1990/05/07" selects month index 4, day index 6 and year
     * index 40 (1990 minus 1950), matching the zero-padded lists built by createMonths, createDays
     * and createYears.
     */
    private void setUpValue(final GeneralBean mGeneral) {
        loadImage(PreferencesManager.getProfileImage(fragmentActivity));
        email_val.setText(mGeneral.getUseremail().trim());
        fname_val.setText(mGeneral.getFname().trim());
        lname_val.setText(mGeneral.getLname().trim());
        if (mGeneral.getBirthdate() != null) {
            String birth[] = mGeneral.getBirthdate().split("/");
            // With fewer than three parts, the wheels and the day, month and year strings are left
            // as the wheel listeners set them.
            if (birth.length >= 3) {
                month.setSelection(createMonths().indexOf(birth[1]));
                day.setSelection(createDays().indexOf(birth[2]));
                year.setSelection(createYears().indexOf(birth[0]));
                monthStr = birth[1];
                dayStr = birth[2];
                yearStr = birth[0];
            }
        }

        // Gender is matched case-insensitively against the English word or one other accepted
        // spelling; the two branches set the pair in opposite states, and if neither matches no
        // gender is checked, so checkValidation will ask for one.
        if (generalBean.getGendar().equalsIgnoreCase("ذكر".trim()) || generalBean.getGendar().equalsIgnoreCase("male".trim())) {
            male.toggle();
            male.setChecked(true);
            female.setChecked(false);
            female.untoggle();
        }
        if (generalBean.getGendar().equalsIgnoreCase("female".trim()) || generalBean.getGendar().equalsIgnoreCase("انثى".trim())) {
            female.toggle();
            female.setChecked(true);
            male.setChecked(false);
            male.untoggle();
        }
    }


    /**
     * Requires countryChoose to be non-null; both callers check it first. It loads the operators
     * of that country, preselects the one whose prefix equals loginSuccess.operatorPrefix, and
     * rewrites the mobile field without its prefixes.
     */
    private void getOperatorCountry() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.OPERATORS_COUNTRY) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    operatorsCountries = (List<OperatorsCountry>) response;
                    String mobile = PreferencesManager.getMobileNumber(fragmentActivity);
                    // Without a stored prefix or mobile number the list stays loaded for the
                    // operator drop-down, but nothing is preselected.
                    if ((loginSuccess.operatorPrefix == null) || (mobile == null)) {
                        return;
                    }
                    // The first operator with an equal prefix is taken; the loop stops there.
                    for (OperatorsCountry operatorsCountry : operatorsCountries) {
                        if (operatorsCountry.operatorPrefix.equals(loginSuccess.operatorPrefix)) {
                            EditAccountFragment.this.operatorsCountry = operatorsCountry;
                            break;
                        }
                    }
                    // The field is only assigned on a match, so if nothing matches it keeps
                    // whatever value it had before this call.
                    if (EditAccountFragment.this.operatorsCountry != null) {
                        operator.setText(EditAccountFragment.this.operatorsCountry.getOperatorName(fragmentActivity));
                        prefexTextView.setText(EditAccountFragment.this.operatorsCountry.operatorPrefix);
                        mobileNumberEditText.setText(checkMobileNumber(mobile, countryChoose.countryPrefix, EditAccountFragment.this.operatorsCountry.operatorPrefix));
                    }
                }
            }
        }.execute(countryChoose.countryId);
    }

    /**
     * The caller shows the loading dialog and both branches here dismiss it; the list is fetched
     * again on every tap of the country field, and the popup is anchored below the tapped view.
     */
    private void requestCountryList(final View view) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.COUNTRY_LIST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    countries = (List<Country>) response;
                    countryflag = true;
                    operatorFlag = false;
                    popupWindow = popupWindow(initListCountry());
                    popupWindow.showAsDropDown(view, 0, 0);

                }
            }
        }.execute();
    }
    /**
     * Builds the drop-down used for both countries and operators; the adapter is given function1
     * as its click listener, and function1's R.id.name case reads the tapped row as a TextView.
     */
    public PopupWindow popupWindow(List<String> list) {

        PopupWindow popupWindow = new PopupWindow(fragmentActivity);

        // the drop down list is a list view
        ListView listViewOperator = new ListView(fragmentActivity);

        // set our adapter and pass our pop up window contents

        listViewOperator.setAdapter(new DropDownListAdapter(fragmentActivity, list, function1));

        // some other visual settings
        popupWindow.setFocusable(true);
        // The width is read from the default display so the popup is 83% of the screen width, e.g.
        // 1080 px gives (int) 896.4 = 896 px.
        int width = fragmentActivity.getWindowManager().getDefaultDisplay().getWidth();
        listViewOperator.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        listViewOperator.requestLayout();
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth((int) (width * 0.83f));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_shape));
        popupWindow.setContentView(listViewOperator);
        return popupWindow;
    }
    /**
     * A null or empty URL falls back to a fixed default image URL. A new random signature on each
     * call, together with skipMemoryCache, stops Glide from reusing a cached bitmap, so a changed
     * picture at the same URL is shown.
     */
    private void loadImage(String iconUrl) {
        if (iconUrl == null || iconUrl.equalsIgnoreCase("")) {
            Glide.with(fragmentActivity).load("http://www.app.example/client_img/c4ca4238a0b923820dcc509a6f75849b.jpg")
                    .asBitmap()
                    .signature(new StringSignature(UUID.randomUUID().toString()))
                    .placeholder(R.drawable.no_image)
                    .skipMemoryCache(true)
                    .into(profile_image);
        } else {
            Glide.with(fragmentActivity).load(iconUrl)
                    .asBitmap()
                    .signature(new StringSignature(UUID.randomUUID().toString()))
                    .placeholder(R.drawable.no_image)
                    .skipMemoryCache(true)
                    .into(profile_image);
        }
    }

    /**
     * The order matters: views are bound first, the wheels get their data in
     * initializeBirthDateControl before setUpValue selects positions on them, and only then does
     * updateUserInfo fetch server data that overwrites country, prefix and mobile.
     */
    private void setUpView(final String accountType) {
        profile_image = (CircularImageView) root.findViewById(R.id.profile_image);
        email_val = (EditText) root.findViewById(R.id.email_val);
        fname_val = (EditText) root.findViewById(R.id.fname_val);
        lname_val = (EditText) root.findViewById(R.id.lname_val);
        prefexTextView = (TextView) root.findViewById(R.id.prefix);
        mobileNumberEditText = (EditText) root.findViewById(R.id.mobile_number_edit_text);
        // The filter caps input at 7 characters, and checkValidation rejects a non-empty value
        // shorter than 7, so a number that is entered must be exactly 7 characters.
        int maxLength = 7;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        mobileNumberEditText.setFilters(fArray);
        male = (CheckableImageView) root.findViewById(R.id.male);
        female = (CheckableImageView) root.findViewById(R.id.female);
        country = (TextView) root.findViewById(R.id.country);
        operator = (TextView) root.findViewById(R.id.operator);
        month = (WheelView) root.findViewById(R.id.month);
        day = (WheelView) root.findViewById(R.id.day);
        year = (WheelView) root.findViewById(R.id.year);

        // The male and female views act as a radio pair: tapping one checks it and unchecks the
        // other.
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                male.toggle();
                male.setChecked(true);
                female.setChecked(false);
                female.untoggle();

            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                female.toggle();
                female.setChecked(true);
                male.setChecked(false);
                male.untoggle();

            }
        });
        save = (TextView) root.findViewById(R.id.save);
        country.setOnClickListener(function1);
        if(operator !=null) {
            operator.setOnClickListener(function1);
        }
        // With a single operator the app type fixes country and operator, so both pickers are
        // hidden and AppUtils.getAppType() supplies their values.
        if (AppUtils.getAppType().oneOperator) {
            country.setVisibility(View.GONE);
            if(operator !=null) {
                operator.setVisibility(View.GONE);
            }
        } else {
            country.setVisibility(View.VISIBLE);
            if(operator !=null) {
                operator.setVisibility(View.VISIBLE);
            }
        }
        change_password = (LinearLayout) root.findViewById(R.id.change_password);
        genderLinearLayout = (LinearLayout) root.findViewById(R.id.gender_linear_layout);
        // Only email and phone accounts show change password; INVISIBLE hides the row but keeps
        // its space in the layout.
        if (accountType.equalsIgnoreCase(EMAIL_TYPE) || accountType.equalsIgnoreCase(PHONE_TYPE)) {
            if (change_password.getVisibility() == View.INVISIBLE) {
                change_password.setVisibility(View.VISIBLE);
            }

        } else {
            if (change_password.getVisibility() == View.VISIBLE) {
                change_password.setVisibility(View.INVISIBLE);
            }
        }
        // In oneOperator mode the stored number is shown without countryPrefix plus pinCode;
        // otherwise it is shown raw until getOperatorCountry replaces it with the stripped form.
        if (AppUtils.getAppType().oneOperator) {
            String mobile = PreferencesManager.getMobileNumber(fragmentActivity);
            mobileNumberEditText.setText(
                    checkMobileNumber(mobile, AppUtils.getAppType().countryPrefix, AppUtils.getAppType().pinCode));
        } else {
            mobileNumberEditText.setText(PreferencesManager.getMobileNumber(fragmentActivity));
        }
        cancel = (TextView) root.findViewById(R.id.cancel);
        // The switch in function handles the ids of save, cancel, profile_image and
        // change_password.
        attachClickListener(function, save, cancel, profile_image, change_password);
        initializeBirthDateControl();
        setUpValue(generalBean);
        updateUserInfo();
    }


    /**
     * Shows the loading dialog that the callback dismisses in both branches. On success it keeps
     * the response in loginSuccess and takes the server country name as the current choice, so
     * validation passes without picking a country again; other app types then go on to getCountry.
     */
    private void updateUserInfo() {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_INFO) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    loginSuccess = (LoginSuccess) response;
                    if (loginSuccess.mobileNumber != null) {
                        if (AppUtils.getAppType().oneOperator) {
                            String mobile = loginSuccess.mobileNumber;
                            mobileNumberEditText.setText(checkMobileNumber(mobile,
                                    AppUtils.getAppType().countryPrefix, AppUtils.getAppType().pinCode));
                        }
                    }
                    country.setText(loginSuccess.countryName);
                    selectedItemCountry = loginSuccess.countryName;
                    if (AppUtils.getAppType().oneOperator) {
                        prefexTextView.setText(AppUtils.getAppType().operatorPrefix);
                    } else {
                        getCountry();
                    }
                }
            }
        }.execute(generalBean.getUserid());

    }


    /**
     * Strips prefixes to leave the local part. With countryPrefix "44", pinCode "7" and mobile
     * "4471234567": removing "447" gives "1234567", no "972" is present, it does not start with
     * "970" or "7", so "1234567" is returned.
     */
    private String checkMobileNumber(String mobile, String countryPrefix, String pinCode) {
        mobile = mobile.replace(countryPrefix + pinCode, "");
        // String.replace removes every occurrence of the text anywhere in the number, not only a
        // leading one.
        mobile = mobile.replace("972", "");
        if (mobile.startsWith("970")) {
            mobile = mobile.replace("970" + pinCode, "");
        }
        // Runs after the replacements, so a pin code still at the front is dropped once by
        // position.
        if (mobile.startsWith(pinCode)) {
            mobile = mobile.substring(pinCode.length(), mobile.length());
        }
        return mobile;
    }


    /**
     * Resolves countryChoose from loginSuccess.countryName by comparing with both the Arabic and
     * English names; the loop does not stop at a match, so the last matching country wins. With no
     * match countryChoose keeps its previous value and operators are fetched only when it is
     * non-null.
     */
    private void getCountry() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.COUNTRY_LIST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    countries = (List<Country>) response;
                    for (Country ctr : countries) {
                        if (ctr.countryNameAr.equalsIgnoreCase(loginSuccess.countryName))
                            countryChoose = ctr;
                        else if (ctr.countryNameEn.equalsIgnoreCase(loginSuccess.countryName))
                            countryChoose = ctr;
                    }
                    if (AppUtils.getAppType().oneOperator) {
                        prefexTextView.setText(AppUtils.getAppType().operatorPrefix);
                        return;
                    }
                    if(countryChoose != null){
                        getOperatorCountry();
                    }
                }
            }
        }.execute();

    }


    /**
     * Handles the four views registered in setUpView. The gallery pick uses request code 1, but
     * onActivityResult does not check the code. Change password is added to the back stack so back
     * returns to this form, and cancel pops the stack or falls back to the activity's back
     * handling.
     */
    View.OnClickListener function = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.profile_image:
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, 1);
                    break;
                case R.id.save:
                    sendEditValue();
                    break;
                case R.id.change_password:
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.tempContainer, ChangePasswordFragment.newInstance(generalBean));
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    break;
                case R.id.cancel:
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        fragmentActivity.onBackPressed();
                    }
                    break;
            }
        }
    };
    /**
     * Handles taps on the country and operator fields and on rows of the popup built by
     * popupWindow.
     */
    View.OnClickListener function1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.country:
                    showLoadingDialog();
                    requestCountryList(v);
                    break;
                case R.id.operator:
                    // The operator list is built from operatorsCountries, which only
                    // getOperatorCountry fills, so it holds the operators of the last resolved
                    // country.
                    countryflag = false;
                    operatorFlag = true;
                    popupWindow = popupWindow(initListOperatorsCountry());
                    popupWindow.showAsDropDown(v, 0, 0);
                    break;
                case R.id.name:
                    Context mContext = v.getContext();
                    // requestCountryList sets countryflag and an operator tap clears it, so a row
                    // tap is read in the mode of the most recently opened list.
                    if (!countryflag) {
                        operatorFlag = false;
                        String selectedItem = ((TextView) v).getText().toString();
                        operator.setText(selectedItem);
                        // Operators are matched by their localized display name, the same text
                        // initListOperatorsCountry put in the rows, and the first match sets
                        // operatorsCountry and the shown prefix.
                        for (OperatorsCountry oc : operatorsCountries) {
                            if (oc.getOperatorName(fragmentActivity).equals(selectedItem)) {
                                operatorsCountry = oc;
                                prefexTextView.setText(operatorsCountry.operatorPrefix);
                                break;
                            }
                        }
                    } else {
                        countryflag = false;
                        selectedItem = ((TextView) v).getText().toString();
                        country.setText(selectedItem);
                        selectedItemCountry = selectedItem;
                        countryStr = selectedItem;
                        country.setText(selectedItemCountry);
                        // The tapped name may be Arabic or English depending on the user language,
                        // so both name fields are compared; the last matching country wins.
                        for (Country ctr : countries) {
                            if (ctr.countryNameAr.equalsIgnoreCase(selectedItemCountry))
                                countryChoose = ctr;
                            else if (ctr.countryNameEn.equalsIgnoreCase(selectedItemCountry))
                                countryChoose = ctr;
                        }

                        if (AppUtils.getAppType().oneOperator) {
                            prefexTextView.setText(AppUtils.getAppType().operatorPrefix);
                        } else {
                            // A new country invalidates the old operator, so the selection and
                            // prefix are cleared before the operators of the new country are
                            // loaded; checkValidation then requires a new operator choice.
                            operatorsCountry = null;
                            operator.setText(R.string.operator);
                            prefexTextView.setText("");
                            if(countryChoose != null){
                                getOperatorCountry();
                            }
                        }
                    }
                    // Dismisses the popup stored in the field, which is the one most recently
                    // created by either the country or the operator path.
                    popupWindow.dismiss();
                    // A 10 ms fade-in gives brief feedback on the tapped row.
                    final Animation animAlpha = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
                    animAlpha.setDuration(10);
                    v.startAnimation(animAlpha);
                    break;
            }
        }
    };


    /**
     * Row order follows countries; names are Arabic when the user language is "ar" and English
     * otherwise, which is why the click handler compares both name fields. The result is also kept
     * in the operatorList field.
     */
    private List<String> initListCountry() {
        operatorList = new ArrayList<>();
        for (Country country : countries) {
            if (PreferencesManager.getUserLang(getContext()).equalsIgnoreCase("ar")) {
                operatorList.add(country.countryNameAr);
            } else {
                operatorList.add(country.countryNameEn);
            }
        }
        return operatorList;
    }

    /**
     * Uses the same localized names that the row click compares against, so a tapped row always
     * finds its operator while the list is unchanged.
     */
    private List<String> initListOperatorsCountry() {
        List<String> stringList = new ArrayList<>();
        for (OperatorsCountry operatorsCountry : operatorsCountries) {
            stringList.add(operatorsCountry.getOperatorName(fragmentActivity));
        }
        return stringList;
    }


    /**
     * All three wheels get the same style and looping; a click and a scroll selection both store
     * the item text in yearStr, monthStr or dayStr, and only those strings reach checkValidation.
     */
    private void initializeBirthDateControl() {
        year.setWheelAdapter(new ArrayWheelAdapter(fragmentActivity)); // 文本数据源
        year.setSkin(WheelView.Skin.Holo);
        year.setWheelData(createYears());  // 数据集合
        //control style clik the view..
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = getColor(R.color.colorPrim);
        style.textColor = Color.GRAY;
        // The selected item is drawn at size 20 in the accent color, and the others in gray.
        style.selectedTextSize = 20;
        style.backgroundColor = Color.TRANSPARENT;
        style.holoBorderColor = getColor(R.color.colorPrim);
        year.setStyle(style);

        //wheel control
        year.setLoop(true);
        year.setWheelClickable(true);
        year.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // The log line is only a trace; the value kept is the item object o, not the
                // position.
                WheelUtils.log("click:" + String.valueOf(createYears().indexOf(position)));
                yearStr = String.valueOf(o);

            }
        });
        year.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                WheelUtils.log("hourWheelView:" + String.valueOf(createYears().indexOf(position)));
                yearStr = String.valueOf(o);

            }
        });

        month.setWheelAdapter(new ArrayWheelAdapter(fragmentActivity)); // 文本数据源
        month.setSkin(WheelView.Skin.Holo);
        month.setWheelData(createMonths());  // 数据集合
        //contorl style
        WheelView.WheelViewStyle monthStyle = new WheelView.WheelViewStyle();
        monthStyle.selectedTextColor = getColor(R.color.colorPrim);
        monthStyle.textColor = Color.GRAY;
        monthStyle.selectedTextSize = 20;
        monthStyle.backgroundColor = Color.TRANSPARENT;
        monthStyle.holoBorderColor = getColor(R.color.colorPrim);
        month.setStyle(monthStyle);

        //wheel control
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
                WheelUtils.log("hourWheelView:" + String.valueOf(createMonths().indexOf(position)));
                monthStr = String.valueOf(o);
            }
        });

        day.setWheelAdapter(new ArrayWheelAdapter(fragmentActivity)); // 文本数据源
        day.setSkin(WheelView.Skin.Holo);
        day.setWheelData(createDays());  // 数据集合
        //wheel style control
        WheelView.WheelViewStyle dayStyle = new WheelView.WheelViewStyle();
        dayStyle.selectedTextColor = getColor(R.color.colorPrim);
        dayStyle.textColor = Color.GRAY;
        dayStyle.selectedTextSize = 20;
        dayStyle.backgroundColor = Color.TRANSPARENT;
        dayStyle.holoBorderColor = getColor(R.color.colorPrim);
        day.setStyle(dayStyle);

        //wheel control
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
                WheelUtils.log("hourWheelView:" + String.valueOf(createDays().indexOf(position)));
                dayStr = String.valueOf(o);
            }
        });
    }

    /**
     * 1950 through 2037 inclusive, 88 entries; a year's index is the year minus 1950, as
     * setUpValue relies on.
     */
    private ArrayList<String> createYears() {
        int year = 1950;
        ArrayList<String> list = new ArrayList<>();
        for (int i = year; i <= year + 87; i++) {
            list.add("" + i);  // String
        }
        return list;
    }

    /**
     * Months are zero-padded "01" to "12" so they match the parts of a stored birthdate and the MM
     * field that isValidDate parses.
     */
    private ArrayList<String> createMonths() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10)
                list.add("0" + i);// String
            else
                list.add("" + i);// String
        }
        return list;
    }

    /**
     * Every month offers 31 days; impossible dates such as 02/30/1990 are rejected later by the
     * non-lenient parse in isValidDate.
     */
    private ArrayList<String> createDays() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            if (i < 10)
                list.add("0" + i);// String
            else
                list.add("" + i);// String
        }
        return list;

    }

    /**
     * The loading dialog shown here stays up through the whole save chain until a callback
     * dismisses it.
     */
    private void sendEditValue() {
        email = email_val.getText().toString();
        fname = fname_val.getText().toString();
        lname = lname_val.getText().toString();
        if (checkValidation()) {
            showLoadingDialog();
            sendRequest();
        }
    }

    /**
     * The EDIT_USER arguments are positional: first name, last name, email, country id, MM/dd/yyyy
     * date, gender, account type, device id, user id. The country id comes from loginSuccess,
     * which checkValidation has just updated, so loginSuccess must already be loaded by
     * updateUserInfo.
     */
    private void sendRequest() {
        if (male.isChecked())
            gendarStr = "male";
        else if (female.isChecked()) {
            gendarStr = "female";
        }


        new RestWebserviceTask(fragmentActivity, WebserviceType.EDIT_USER) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        }.execute(fname, lname, email, loginSuccess.countryId, finalDateStr, gendarStr, accountType, deviceID, generalBean.getUserid());
    }

    /**
     * On status 1 the next step is chosen in order: upload the picked image, else handle the typed
     * mobile number, else show the message and re-login. On any other status only the server
     * message is shown and the form stays open.
     */
    private void checkResponse(Object response) {
        if (response instanceof GeneralResult) {
            GeneralResult result = (GeneralResult) response;
            if (result.status == 1) {
                if (picturePath != null) {
                    String imagefile = convertImageToBase64(picturePath);
                    sendImageProfile(generalBean, imagefile);
                } else {
                    if (mobileNumberEditText.length() > 0) {
                        requestGetMobile(generalBean);
                    } else {
                        getToast(fragmentActivity, result.getMessage(getContext())).show();
                        callingLoginAPI();
                    }
                }
            } else {
                getToast(fragmentActivity, result.getMessage(getContext())).show();
            }
        }
    }

    /**
     * The dialog is dismissed first. If the user already has mobile records, the first record's id
     * is edited; if the response is null or empty, a new number is added.
     */
    private void requestGetMobile(final GeneralBean generalBean) {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                List<GetMobile> getMobiles = (List<GetMobile>) response;
                if (getMobiles != null && getMobiles.size() > 0) {
                    String mobileId = getMobiles.get(0).mobileId;
                    requestEditMobile(generalBean, mobileId);
                } else {
                    requestAddMobile();
                }
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * Builds the request fields: country and operator ids come from the app type in oneOperator
     * mode, otherwise from generalBean and the selected operatorsCountry, which checkValidation
     * required to be non-null. The local operator string hides the operator TextView field inside
     * this method.
     */
    private void requestAddMobile() {
        String countryId = "";
        if (AppUtils.getAppType().oneOperator) {
            countryId = AppUtils.getAppType().countryId;
        } else {
            countryId = generalBean.getCountryId();
        }
        String operator = "";
        if (AppUtils.getAppType().oneOperator) {
            operator = AppUtils.getAppType().operatorId;
        } else {
            operator = operatorsCountry.operatorId;
        }
        String mobileNumber = "";
        // The number is the prefix followed by the typed digits, and one leading zero is dropped:
        // prefix "05" with "1234567" gives "051234567" and then "51234567".
        mobileNumber = AppUtils.getAppType().oneOperator ? AppUtils.getAppType().pinCode : operatorsCountry.operatorPrefix;
        mobileNumber += mobileNumberEditText.getText().toString();
        if (mobileNumber.startsWith("0")) {
            mobileNumber = mobileNumber.substring(1, mobileNumber.length());
        }

        new RestWebserviceTask(fragmentActivity, WebserviceType.ADD_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseAdd(response);
                }
            }

        }.execute(countryId, generalBean.getUserid(), operator, mobileNumber);
    }

    /**
     * The server message is shown whatever the status; on success the dialog is shown again
     * because the ADD_MOBILE callback just dismissed it, and the new mobileId is verified.
     */
    private void checkResponseAdd(Object response) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            getToast(getActivity(), generalResult.getMessage(fragmentActivity)).show();
            if (generalResult.status == 1) {
                showLoadingDialog();
                String mobileID = String.valueOf(generalResult.mobileId);
                requestVerify(generalBean, mobileID);
            }
        }
    }

    /**
     * Sends the user id and the new mobile id; the mobile id is also passed on to
     * checkResponseVerify for the verification screen.
     */
    private void requestVerify(final GeneralBean generalBean, final String mobileId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseVerify(response, mobileId);
                }
            }
        }.execute(generalBean.getUserid(), mobileId);
    }

    /**
     * On success it calls back twice and then opens VerifyMsisdnFragment in tempContainer on the
     * back stack; the transaction is begun before the second back press and committed after it. On
     * failure the message text is chosen by language, with English only for "en".
     */
    private void checkResponseVerify(Object response, String mobileId) {
        if (response instanceof GeneralResult) {
            hideSoftKeyboard(fragmentActivity);
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                getActivity().onBackPressed();
                getToast(getActivity(), getString(R.string.verification_msisdn_success)).show();
                Parcelable[] parcelables = {generalBean};
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                getActivity().onBackPressed();
                VerifyMsisdnFragment.setIsComeFromVideoDetailsActivity(null);
                fragmentTransaction.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelables, mobileId));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                    getToast(getActivity(), generalResult.message).show();
                } else {
                    getToast(getActivity(), generalResult.messageAr).show();
                }
            }

        }
    }

    /**
     * The number is pinCode plus the typed digits in oneOperator mode, otherwise
     * loginSuccess.operatorPrefix, the prefix returned by GET_USER_INFO, plus the typed digits.
     * All arguments are computed when execute is called, and status 1 leads to re-login.
     */
    private void requestEditMobile(GeneralBean generalBean, String mobileId) {
        new RestWebserviceTask(getActivity(), WebserviceType.EDIT_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                GeneralResult generalResult = (GeneralResult) response;
                getToast(getActivity(), generalResult.getMessage(getActivity())).show();
                if (generalResult.status == 1) {
                    callingLoginAPI();
                }
            }

        }.execute(generalBean.getUserid(),
                AppUtils.getAppType().oneOperator ? AppUtils.getAppType().pinCode + mobileNumberEditText.getText().toString()
                        : loginSuccess.operatorPrefix + mobileNumberEditText.getText().toString(), mobileId, "android",
                countryChoose.countryId);

    }

    /**
     * Shows its own loading dialog and sends the user id with the Base64 image made by
     * convertImageToBase64.
     */
    private void sendImageProfile(GeneralBean generalBean, String imageFile) {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.EDIT_USER_IMAGE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseImage(response);
                }
            }
        }.execute(generalBean.getUserid(), imageFile);

    }

    /**
     * A successful upload continues the same way as a save without an image: the mobile step if a
     * number was typed, else re-login.
     */
    private void checkResponseImage(Object response) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                getToast(fragmentActivity, generalResult.getMessage(getContext())).show();
                if (mobileNumberEditText.length() > 0) {
                    requestGetMobile(generalBean);
                } else {
                    callingLoginAPI();
                }
            } else {
                getToast(fragmentActivity, generalResult.getMessage(getContext())).show();
            }
        }
    }

    /**
     * A Java String switch uses equals, so the stored type must match a code exactly, unlike the
     * equalsIgnoreCase checks in setUpView. Any other value only dismisses the dialog and leaves
     * the user on the form.
     */
    private void callingLoginAPI() {
        switch (PreferencesManager.getAccountType(getActivity())) {
            case PHONE_TYPE:
                sendRequestLoginEmailPhone();
                break;
            case EMAIL_TYPE:
                sendRequestLoginEmailPhone();
                break;
            case FACEBOOK_TYPE:
                showLoadingDialog();
                sendRequestLoginSocail();
                break;
            case TWITTER_TYPE:
                showLoadingDialog();
                sendRequestLoginSocail();
                break;
            default:
                dismissLoadingDialog();
                break;
        }
    }

    /**
     * No network call: the edited values are written to preferences, a new GeneralBean is built
     * from them and the stored fields, and LoginActivity is restarted with it as the "general"
     * extra. The birthday is stored as yyyy/MM/dd, which setUpValue can split next time.
     */
    private void sendRequestLoginEmailPhone() {
        PreferencesManager.setFName(fragmentActivity, fname);
        PreferencesManager.setLName(fragmentActivity, lname);
        PreferencesManager.setUserEmail(fragmentActivity, email);
        PreferencesManager.setUserGendar(fragmentActivity, gendarStr);
        PreferencesManager.setBirthDay(fragmentActivity, formateDateStr);
        PreferencesManager.setMobileNumber(fragmentActivity, mobileNumberEditText.getText().toString());
        generalBean = new GeneralBean();
        generalBean.setUserid(PreferencesManager.getUserId(fragmentActivity));
        generalBean.setAccounttype(PreferencesManager.getAccountType(fragmentActivity));
        generalBean.setSocialId(PreferencesManager.getSocialId(fragmentActivity));
        generalBean.setUdid(PreferencesManager.getUdid(fragmentActivity));
        generalBean.setCountry(PreferencesManager.getUserCountry(fragmentActivity));
        generalBean.setFname(fname);
        generalBean.setLname(lname);
        generalBean.setBirthdate(formateDateStr);
        generalBean.setCountryId(PreferencesManager.getCountryId(fragmentActivity));
        generalBean.setUseremail(email);
        generalBean.setGendar(gendarStr);
        // A newly picked image is recorded as its local file path; otherwise the stored profile
        // image is kept.
        if (picturePath != null) {
            PreferencesManager.setProfileImage(fragmentActivity, picturePath);
            generalBean.setProfileImage(picturePath);
        } else {
            generalBean.setProfileImage(PreferencesManager.getProfileImage(fragmentActivity));
        }
        generalBean.setUserpoints(PreferencesManager.getUserPoint(fragmentActivity));
        generalBean.setHavePrefered(PreferencesManager.getHavePreffered(fragmentActivity));
        generalBean.setMusicSub(PreferencesManager.getMusicSub(fragmentActivity));
        generalBean.setIslamicSub(PreferencesManager.getIslamicSub(fragmentActivity));
        generalBean.setMobileVirefy(PreferencesManager.getMobileVerify(fragmentActivity));
        generalBean.setLanguage(PreferencesManager.getUserLang(fragmentActivity));
        Intent mainintent = new Intent(fragmentActivity, LoginActivity.class);
        mainintent.putExtra("general", generalBean);
        // The activity is only started while the fragment is still attached, but this activity is
        // finished in either case.
        if (isAdded()) {
            startActivity(mainintent);
        }
        fragmentActivity.finish();
    }

    /**
     * Sends account type, device id, social id and user language; the response is handled in
     * checkResponseLogin.
     */
    private void sendRequestLoginSocail() {

        new RestWebserviceTask(fragmentActivity, WebserviceType.LOGIN_SOCIAL) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseLogin(response);
                }
            }
        }.execute(accountType, deviceID, socialId, PreferencesManager.getUserLang(getContext()));


    }

    /**
     * On status 1 it rewrites every stored user field and restarts LoginActivity. The local
     * loginSuccess hides the field, so the field keeps the GET_USER_INFO data.
     */
    private void checkResponseLogin(Object response) {
        String resultMessage = "";
        if (response instanceof LoginSuccess) {
            LoginSuccess loginSuccess = (LoginSuccess) response;
            if (loginSuccess.status == 1) {
                // Points arrive in hundredths: "250" becomes 2.5 and is stored as the string
                // "2.5".
                Double point = Double.valueOf(loginSuccess.points) / 100;
                String urBalance = String.valueOf(point);
                loginSuccess.points = urBalance;
                PreferencesManager.setAccountType(fragmentActivity, accountType);
                PreferencesManager.setSocialId(fragmentActivity, socialId);
                PreferencesManager.setUdid(fragmentActivity, deviceID);
                PreferencesManager.setUserId(fragmentActivity, loginSuccess.userid);
                PreferencesManager.setFName(fragmentActivity, loginSuccess.firstName);
                PreferencesManager.setLName(fragmentActivity, loginSuccess.lastName);
                PreferencesManager.setUserEmail(fragmentActivity, loginSuccess.email);
                PreferencesManager.setUserGendar(fragmentActivity, loginSuccess.gender);
                PreferencesManager.setProfileImage(fragmentActivity, loginSuccess.profileImage);
                PreferencesManager.setUserPoint(fragmentActivity, loginSuccess.points);
                PreferencesManager.setBirthDay(fragmentActivity, loginSuccess.birthdate);
                PreferencesManager.setExpireDate(fragmentActivity, loginSuccess.expireDate);
                PreferencesManager.setMusicSub(fragmentActivity, loginSuccess.musicSubscribed);
                PreferencesManager.setMobileVerify(fragmentActivity, loginSuccess.mobileVerified);
                PreferencesManager.setHavePreffered(fragmentActivity, loginSuccess.havePrefered);
                PreferencesManager.setMobileNumber(fragmentActivity, loginSuccess.mobileNumber);
                PreferencesManager.setIslamicSub(fragmentActivity, loginSuccess.islamicSubscribed);
                PreferencesManager.setGalleryOverSub(fragmentActivity, loginSuccess.gallerySubscribed);
                PreferencesManager.setVideoOverSub(fragmentActivity, loginSuccess.videosSubscribed);
                PreferencesManager.setGamesOverSub(fragmentActivity, loginSuccess.gamesSubscribed);
                PreferencesManager.setCountryId(fragmentActivity, loginSuccess.countryId);
                // The two boolean subscriptions are stored as 1L or 0L.
                PreferencesManager.setRadioSub(fragmentActivity, loginSuccess.radioSubscribed ? 1L : 0L);
                PreferencesManager.setAppSub(fragmentActivity, loginSuccess.platformSubscribed ? 1L : 0L);

                generalBean = new GeneralBean();
                generalBean.setUserid(loginSuccess.userid);
                generalBean.setAccounttype(accountType);
                generalBean.setSocialId(socialId);
                generalBean.setUdid(deviceID);
                // For that app type the country is always stored as "jo"; otherwise the geo value
                // from the response is used.
                if (AppUtils.isZoomApp()) {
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
                generalBean.setIslamicSub(loginSuccess.islamicSubscribed);
                generalBean.setCountryId(loginSuccess.countryId);
                generalBean.setExpireDay(loginSuccess.expireDate);
                generalBean.setMobileVirefy(loginSuccess.mobileVerified);
                generalBean.setLanguage(PreferencesManager.getUserLang(fragmentActivity));

                getToast(fragmentActivity, loginSuccess.getMessage(getContext())).show();
                Intent mainintent = new Intent(fragmentActivity, LoginActivity.class);
                mainintent.putExtra("general", generalBean);
                startActivity(mainintent);
                fragmentActivity.finish();
                return;
            } else if (loginSuccess.message.equalsIgnoreCase("failed"))
                resultMessage = getString(R.string.error_wrong_email_password);
            else {
                resultMessage = getString(R.string.error_wrong_email_password);
            }
        } else {
            // Any response other than a LoginSuccess shows the unknown-error message.
            resultMessage = getString(R.string.error_unknown);
        }
        getToast(fragmentActivity, resultMessage).show();
    }

    /**
     * The checks stop at the first failed group: email format (empty email is allowed), names,
     * date, gender, then country and operator. Success also leaves finalDateStr, formateDateStr
     * and countryChoose ready for sendRequest and the mobile steps.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!email.isEmpty() && !isEmailValid(email)) {
            email_val.setError(getString(R.string.invalid_email));
            ret = false;
        } else if (fname.isEmpty()) {
            fname_val.setError(getString(R.string.fname_error));
            ret = false;
        } else if (lname.isEmpty()) {
            lname_val.setError(getString(R.string.lname_error));
            ret = false;
        } else {
            fullName = fname + " " + lname;
            // Built from the wheel strings; with month "05", day "07" and year "1990" this gives
            // "05/07/1990" for the server and "1990/05/07" for local storage.
            finalDateStr = monthStr + "/" + dayStr + "/" + yearStr;
            formateDateStr = yearStr + "/"+ monthStr + "/"+ dayStr;
            finalDateStr = finalDateStr.trim();
            // check date is vaild or not
            if (!isValidDate(finalDateStr)) {
                getToast(fragmentActivity, getResources().getString(R.string.invalid_date)).show();
                ret = false;

            } else if (!(male.isChecked() || female.isChecked())) {
                getToast(fragmentActivity, getString(R.string.choose_gender)).show();
                ret = false;
            } else {
                // With one operator, the Country comes from the app type's id, code and prefix,
                // with empty names.
                if (AppUtils.getAppType().oneOperator) {
                    countryChoose = new Country(AppUtils.getAppType().countryId, AppUtils.getAppType().countryCode, "",
                            "", AppUtils.getAppType().countryPrefix);
                } else {
                    if (selectedItemCountry == null) {
                        getToast(fragmentActivity, getString(R.string.choose_country)).show();
                        return false;
                    }
                    // countryChoose is resolved again from the current name so a country chosen in
                    // the drop-down overrides the one from getCountry.
                    for (Country ctr : countries) {
                        if (ctr.countryNameAr.equalsIgnoreCase(selectedItemCountry))
                            countryChoose = ctr;
                        else if (ctr.countryNameEn.equalsIgnoreCase(selectedItemCountry))
                            countryChoose = ctr;
                    }
                    if (operatorsCountry == null) {
                        getToast(fragmentActivity, getString(R.string.choose_operator)).show();
                        return false;
                    }
                }
                // The chosen country id is written into loginSuccess because sendRequest reads the
                // country from there.
                if (loginSuccess != null) {
                    loginSuccess.countryId = countryChoose.countryId;
                }
                // An empty number is refused unless the app type has one operator; a non-empty one
                // must reach the 7-character limit set in setUpView.
                if (mobileNumberEditText.getText().toString().equals("") && !AppUtils.getAppType().oneOperator) {
                    getToast(fragmentActivity, getString(R.string.mobile_error)).show();
                    ret = false;
                } else {
                    int maxLength = 7;
                    if (!mobileNumberEditText.getText().toString().equals("") && mobileNumberEditText.getText().length() < maxLength) {
                        getToast(fragmentActivity, getString(R.string.mobile_error)).show();
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }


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
     * Non-lenient parsing rejects out-of-range fields such as "02/30/1990", and the ParsePosition
     * overload returns null on failure instead of throwing.
     */
    private boolean isValidDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        sdf.setLenient(false);
        return sdf.parse(date, new ParsePosition(0)) != null;
    }

    /**
     * Any returned intent with data is handled, whatever the request or result code. The DATA
     * column gives a file path that becomes picturePath, is previewed at once, is later read by
     * convertImageToBase64 and is stored as the profile image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = fragmentActivity.getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            loadImage(fragmentActivity, picturePath);
            cursor.close();
        }

    }

    /**
     * The file is decoded and re-encoded as JPEG at quality 100, then Base64 with default line
     * wrapping, and resizeBase64Image decides whether that string is sent as it is.
     */
    private String convertImageToBase64(String file) {
        Bitmap bitmapOrg = BitmapFactory.decodeFile(file);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        byte[] ba = bao.toByteArray();
        String ba1 = Base64.encodeToString(ba, Base64.DEFAULT);
        return resizeBase64Image(ba1);
    }


    /**
     * Images no larger than 400 on both sides return the input unchanged. Larger ones are scaled
     * to exactly 401 by 401 whatever their aspect ratio, so 800 by 600 becomes 401 by 401, and are
     * returned as PNG Base64 without line breaks.
     */
    public String resizeBase64Image(String base64image) {
        byte[] encodeByte = Base64.decode(base64image.getBytes(), Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        Bitmap image = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, options);


        if (image.getHeight() <= 400 && image.getWidth() <= 400) {
            return base64image;
        }
        image = Bitmap.createScaledBitmap(image, 401, 401, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        System.gc();
        return Base64.encodeToString(b, Base64.NO_WRAP);


    }


    /**
     * Returns the male and female labels from resources, in that order.
     */
    private List<String> initListGendar() {
        List<String> gendarList = new ArrayList<>();
        gendarList.add(getString(R.string.male));
        gendarList.add(getString(R.string.female));
        return gendarList;
    }

    /**
     * Previews a freshly picked local path; the random signature avoids a stale cached bitmap, but
     * unlike the other overload there is no fallback for an empty path and the memory cache is not
     * skipped.
     */
    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl)
                .asBitmap()
                .signature(new StringSignature(UUID.randomUUID().toString()))
                .placeholder(R.drawable.no_image)
                .into(profile_image);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
