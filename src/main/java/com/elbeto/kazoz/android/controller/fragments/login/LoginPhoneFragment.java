/*
 * Drives the phone-number login screen: it inflates the form, asks for phone-state and storage
 * permissions, and in multi-operator builds looks up the caller's country prefix. On login it
 * validates the input and rebuilds it as an international number. It then posts it through
 * RestWebserviceTask and, on success, copies the returned account into preferences and a
 * GeneralBean before moving to MainActivity. The fields yourCountryResponse, mobile and verify are
 * shared state: callGeo fills the prefix asynchronously, checkValidation reads it and rewrites
 * mobile, and sendRequest sends whatever checkValidation left there.
 */
package com.elbeto.kazoz.android.controller.fragments.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.YourCountryResponse;

/**
 * Use the {@link LoginPhoneFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginPhoneFragment extends BaseFragment implements TempLogin {
    private UserSocialInfo userSocialInfo;
    private FragmentActivity fragmentActivity;
    private EditText mobile_val, verify_val;
    private LinearLayout skip;
    private TextView login, forget_password;
    private String mobile, verify, deviceID;
    private GeneralBean genralBean;
    private YourCountryResponse yourCountryResponse;
    /**
     * Sent as the third login parameter and also stored as the account type, both in preferences
     * and in the bean handed to MainActivity.
     */
    private static final String EMAIL_LOGIN = "1";


    public LoginPhoneFragment() {
        // Required empty public constructor
    }

    public static LoginPhoneFragment newInstance() {
        LoginPhoneFragment fragment = new LoginPhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phone_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        // Adjust-pan moves the window up when the keyboard opens instead of resizing it, so the
        // focused field stays in view.
        fragmentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        checkPermission();
        // The fragment instance can outlive its view, so an ID already read (here or in the
        // permission callback) is kept when the view is recreated.
        if (deviceID == null) {
            deviceID = AppUtils.getDeviceId(fragmentActivity);
        }
        userSocialInfo = new UserSocialInfo("no");
        // Placeholder bean built from the app type's country code; a successful login replaces it
        // with one filled from the server reply.
        genralBean = new GeneralBean(AppUtils.getAppType().countryCode, "ar");

        setUpView();
        // Single-operator builds take the prefix from the app type, so the country lookup is only
        // needed otherwise.
        if (!AppUtils.getAppType().oneOperator) {
            callGeo();
        }


    }


    /**
     * Makes sure yourCountryResponse ends up holding a dialing prefix: from preferences when a
     * country is already stored, otherwise from the YOUR_COUNTRY service. The remote path is
     * asynchronous and leaves the field null if the reply is null, which checkValidation detects
     * and answers by calling this method again.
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
            // Only prefix is filled in here; nothing in this class reads the other members of this
            // object.
            yourCountryResponse = new YourCountryResponse();
            yourCountryResponse.prefix = PreferencesManager.getCountryObject(getContext()).countryPrefix;
        }
    }

    /**
     * Requests READ_PHONE_STATE with code 0 and WRITE_EXTERNAL_STORAGE with code 1;
     * onRequestPermissionsResult switches on those same codes.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        0);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        0);
            }
        }

        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant of either request re-reads the device ID, since reading it may need the
        // permission that was just granted.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deviceID = AppUtils.getDeviceId(getActivity());
                }
                return;
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deviceID = AppUtils.getDeviceId(getActivity());
                }
                return;

        }
    }

    /**
     * Uses the inherited root view, so it must run after that view exists, which is why it is
     * called from onViewCreated.
     */
    private void setUpView() {
        mobile_val = (EditText) root.findViewById(R.id.mobile_val);
        verify_val = (EditText) root.findViewById(R.id.verify_val);
        login = (TextView) root.findViewById(R.id.login);
        forget_password = (TextView) root.findViewById(R.id.forget_password);
        skip = (LinearLayout) root.findViewById(R.id.skip);
        attachClickListener(clickFunction, login, skip, forget_password);
    }


    /**
     * Login only sends a request when validation passes, and shows the loading dialog before the
     * call that sendRequest's callback later dismisses.
     */
    private View.OnClickListener clickFunction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean validation = false;

            switch (v.getId()) {
                case R.id.login:
                    validation = checkValidation();
                    if (validation) {
                        showLoadingDialog();
                        sendRequest();
                    }
                    break;
                case R.id.forget_password:

                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Adding the replacement to the back stack lets the forgot-password screen's
                    // back button return to this form.
                    fragmentTransaction.replace(R.id.startContainer, MobileForgetPasswordFragment.newInstance());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    break;
                case R.id.skip:
                    // Skipping opens MainActivity with no "general" extra and finishes the host
                    // activity, so back does not return to login.
                    Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
                    startActivity(mainIntent);
                    fragmentActivity.finish();
                    break;

            }
        }
    };

    /**
     * Returns true only when the number is all digits, at most 10 long, the password is non-empty,
     * and a prefix is known. Each failure sets an error on the offending field or shows a toast,
     * and returns false. As a side effect mobile is rewritten to its international form, which
     * sendRequest then posts.
     */
    private boolean checkValidation() {
        boolean valid = false;
        mobile = mobile_val.getText().toString();
        verify = verify_val.getText().toString();

        if (mobile.isEmpty()) {
            mobile_val.setError(getString(R.string.phone_error));
        } else {
            if (mobile.isEmpty() || !isNumeric(mobile)) {
                mobile_val.setError(getString(R.string.mobile_error));

            } else {
                if (mobile.length() > 10) {
                    mobile_val.setError(getString(R.string.mobile_error));
                } else {
                    if (verify.isEmpty()) {
                        verify_val.setError(getString(R.string.password_error));
                    } else if (!AppUtils.getAppType().oneOperator && yourCountryResponse == null) {
                        getToast(fragmentActivity, getString(R.string.error_unknown)).show();
                        callGeo();
                    } else {
                        // Drops one leading trunk zero before prefixing: with prefix p,
                        // "0791234567" becomes p followed by "791234567". A number without a
                        // leading zero is prefixed unchanged.
                        if (mobile.startsWith("0")) {
                            mobile = mobile.substring(1, mobile.length());
                        }

                        mobile = (AppUtils.getAppType().oneOperator ? AppUtils.getAppType().countryPrefix : yourCountryResponse.prefix) + mobile;

                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    private void sendRequest() {
        // The four execute arguments are the prefixed number, the password, the login type and the
        // stored language, in that order.
        new RestWebserviceTask(fragmentActivity, WebserviceType.LOGIN_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                // The dialog is dismissed on every reply; a null reply produces no message at all.
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        }.execute(mobile, verify, EMAIL_LOGIN, PreferencesManager.getUserLang(getContext()));
    }

    /**
     * A LoginSuccess with status 1 is treated as success; any other status gives the wrong
     * phone/password message, and any other response type gives the unknown-error message.
     * resultMessage stays empty on success, so no toast is shown then.
     */
    private void checkResponse(Object response) {
        String resultMessage = "";
        if (response instanceof LoginSuccess) {
            LoginSuccess loginSuccess = (LoginSuccess) response;
            if (loginSuccess.status == 1) {
                // Converts the server's points into the stored value by dividing by 100, e.g.
                // "1250" becomes 12.5 and is stored as "12.5"; the field must parse as a number or
                // Double.valueOf throws.
                double point = Double.valueOf(loginSuccess.points) / 100;
                loginSuccess.points = String.valueOf(point);
                PreferencesManager.setAccountType(fragmentActivity, EMAIL_LOGIN);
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
                PreferencesManager.setGalleryOverSub(fragmentActivity, loginSuccess.gallerySubscribed);
                PreferencesManager.setVideoOverSub(fragmentActivity, loginSuccess.videosSubscribed);
                PreferencesManager.setGamesOverSub(fragmentActivity, loginSuccess.gamesSubscribed);
                PreferencesManager.setCountryId(fragmentActivity, loginSuccess.countryId);
                // The boolean subscription flags are stored as 1 or 0 because these setters take
                // ints.
                PreferencesManager.setRadioSub(fragmentActivity, loginSuccess.radioSubscribed ? 1 : 0);
                PreferencesManager.setAppSub(fragmentActivity, loginSuccess.platformSubscribed ? 1 : 0);
                PreferencesManager.setSecureToken(fragmentActivity, loginSuccess.secureToken);


                genralBean = new GeneralBean();
                genralBean.setUserid(loginSuccess.userid);

                // Zoom builds always record the country as "jo"; other builds use the geo code
                // from the server.
                if (AppUtils.isZoomApp()) {
                    genralBean.setCountry("jo");
                    PreferencesManager.setUserCountry(fragmentActivity, "jo");
                } else {
                    genralBean.setCountry(loginSuccess.geo);
                    PreferencesManager.setUserCountry(fragmentActivity, loginSuccess.geo);
                }

                genralBean.setFname(loginSuccess.firstName);
                genralBean.setLname(loginSuccess.lastName);
                genralBean.setBirthdate(loginSuccess.birthdate);
                genralBean.setCountryId(loginSuccess.countryId);
                genralBean.setUseremail(loginSuccess.email);
                genralBean.setGendar(loginSuccess.gender);
                genralBean.setUserpoints(loginSuccess.points);

                genralBean.setProfileImage(loginSuccess.profileImage);
                genralBean.setHavePrefered(loginSuccess.havePrefered);
                genralBean.setMusicSub(loginSuccess.musicSubscribed);
                genralBean.setExpireDay(loginSuccess.expireDate);
                genralBean.setMobileVirefy(loginSuccess.mobileVerified);
                genralBean.setIslamicSub(loginSuccess.islamicSubscribed);

                genralBean.setLanguage(PreferencesManager.getUserLang(fragmentActivity));
                genralBean.setAccounttype(EMAIL_LOGIN);
                genralBean.setCountryId(loginSuccess.countryId);
                // The bean travels to MainActivity as the "general" extra, and finishing the host
                // activity removes the login screen from the back navigation.
                Intent mainintent = new Intent(fragmentActivity, MainActivity.class);
                mainintent.putExtra("general", genralBean);
                startActivity(mainintent);
                fragmentActivity.finish();
            } else if (loginSuccess.message.equalsIgnoreCase("failed")) {
                resultMessage = getActivity().getResources().getString(R.string.error_wrong_phone_password);
            } else {
                resultMessage = getActivity().getResources().getString(R.string.error_wrong_phone_password);

            }

        } else {
            resultMessage = getActivity().getResources().getString(R.string.error_unknown);

        }

        // Only failures set a message, so this toast is shown only for them.
        if (!resultMessage.equals("")) {
            getToast(fragmentActivity, resultMessage).show();
        }
    }

    /**
     * Accepts digits only, so "+12" and "1.5" do not count as numeric. The empty string does not
     * either, since at least one digit is required.
     */
    private boolean isNumeric(String s) {
        return s.matches("\\d+");
    }

}
