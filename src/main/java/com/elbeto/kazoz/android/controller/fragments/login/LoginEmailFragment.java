/*
 * Runs the email-and-password login screen. onViewCreated asks for phone-state and storage
 * permissions, reads a device id, and wires the login, forgot-password and skip views to one click
 * listener. A login click first validates the fields, which also copies their text into the email
 * and password fields; sendRequest then posts those with the device id, social id and language
 * through a RestWebserviceTask. The task's callback hands the response to checkResponse, which on
 * status 1 saves the account in PreferencesManager, packs the same data into a GeneralBean and
 * opens MainActivity with it before finishing the host activity. Any other outcome shows a toast.
 */
package com.elbeto.kazoz.android.controller.fragments.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// fragment class to manage the login page
public class LoginEmailFragment extends BaseFragment implements TempLogin {

    /**
     * Sent as the login-type value of the request and saved as the account type after a successful
     * login, so both places always carry the same value.
     */
    private static final String EMAIL_LOGIN = "1";
    private EditText email_val;
    private EditText pass_val;
    private TextView forget_password;
    private LinearLayout skip;
    private TextView login;
    /**
     * Filled once in onViewCreated and filled again when a permission request is granted, because
     * the first read can happen before the user has answered the permission dialog.
     */
    private String deviceID;
    private String email;
    private String password;
    private GeneralBean genralBean;
    private FragmentActivity fragmentActivity;
    private UserSocialInfo userSocialInfo;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments, so every instance starts
     * the same way.
     */
    public static LoginEmailFragment newInstance() {
        LoginEmailFragment fragment = new LoginEmailFragment();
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
        return inflater.inflate(R.layout.fragment_email_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = this.getActivity();
        // With pan mode the window slides up when the keyboard opens, so the focused email or
        // password field stays visible instead of the layout being resized.
        fragmentActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Permission requests are asynchronous and only show dialogs, so the code below runs at
        // once whatever the user later chooses.
        checkPermission();
        // The null check keeps a device id that was already read, for example one set by
        // onRequestPermissionsResult before the view was rebuilt.
        if (deviceID == null) {
            deviceID = AppUtils.getDeviceId(fragmentActivity);
        }
        // These defaults are used until a login succeeds; the social id from userSocialInfo is
        // sent with the request and later saved, and genralBean is replaced in checkResponse.
        userSocialInfo = new UserSocialInfo("no");
        genralBean = new GeneralBean("jo", "ar");
        setUpView();
    }

    /**
     * Checks each of the two permissions separately and requests only the missing ones, using
     * request code 0 for phone state and 1 for storage so the result callback can tell them apart.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        0);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        0);
            }
        }
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both codes re-read the device id when the first result is granted; an empty grantResults
        // array, which a cancelled request yields, is skipped by the length check.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    deviceID = AppUtils.getDeviceId(getActivity());
                }
                break;
            }
            case 1: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    deviceID = AppUtils.getDeviceId(getActivity());
                }
                break;
            }
            default:
                break;
        }
    }

    private void setUpView() {
        email_val = (EditText) root.findViewById(R.id.email_val);
        pass_val = (EditText) root.findViewById(R.id.pass_val);
        login = (TextView) root.findViewById(R.id.login);
        forget_password = (TextView) root.findViewById(R.id.forget_password);
        skip = (LinearLayout) root.findViewById(R.id.skip);
        // The views are looked up in root and passed to attachClickListener together with
        // clickFunction, which then dispatches on the clicked view's id.
        attachClickListener(clickFunction, login, skip, forget_password);
    }

    private View.OnClickListener clickFunction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    // checkValidation also stores the typed email and password in fields, and
                    // sendRequest reads those fields, so the two calls must stay in this order.
                    boolean validation = checkValidation();
                    if (validation) {
                        showLoadingDialog();
                        sendRequest();
                    }
                    break;
                case R.id.forget_password:
                    // Replaces this fragment in startContainer, and adding it to the back stack
                    // lets Back return to the login form.
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.startContainer,
                            EmailForgetPasswordFragment.newInstance());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    break;
                case R.id.skip:
                    // Skipping opens MainActivity without the "general" extra and finishes the
                    // login activity, so Back does not return here.
                    Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
                    startActivity(mainIntent);
                    fragmentActivity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports only the first problem found, in this order: empty email, badly formed email, empty
     * password. For example, a blank email with a blank password marks only the email field, and
     * it returns true only when all three checks pass.
     */
    private boolean checkValidation() {
        boolean valid = false;
        email = email_val.getText().toString();
        password = pass_val.getText().toString();

        if (email.isEmpty()) {
            email_val.setError(getString(R.string.email_error));
        } else if (!isEmailValid(email)) {
            email_val.setError(getString(R.string.invalid_email));
        } else if (password.isEmpty()) {
            pass_val.setError(getString(R.string.password_error));
        } else {
            valid = true;
        }
        return valid;
    }

    private void sendRequest() {
        if (!AppUtils.checkInternetConnectivity(fragmentActivity)) {
            // The six values are passed in this order: email, password, login type, device id,
            // social id, user language. Reordering them changes which value the task receives in
            // each position.
            new RestWebserviceTask(fragmentActivity, WebserviceType.LOGIN) {
                @Override
                public void onResponseReady(Object response,
                                            int responseCode,
                                            boolean isCached,
                                            boolean isNew) {
                    // The loading dialog shown before sendRequest is dismissed in both branches; a
                    // null response skips checkResponse, so no toast appears for it.
                    if (response == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        checkResponse(response);
                    }
                }
            }.execute(email, password, EMAIL_LOGIN, deviceID,
                    userSocialInfo.getSocialId(), PreferencesManager.getUserLang(getContext()));
        }
    }

    /**
     * resultMessage stays empty on success, so the toast at the end appears only for a rejected
     * login or a response that is not a LoginSuccess.
     */
    private void checkResponse(Object response) {
        String resultMessage = "";
        if (response instanceof LoginSuccess) {
            LoginSuccess loginSuccess = (LoginSuccess) response;
            if (loginSuccess.status == 1) {
                // Points arrive as a number string and are stored divided by 100. For example,
                // "1250" becomes 12.5, and String.valueOf turns it into "12.5" before it is saved
                // and put into the bean.
                double point = Double.valueOf(loginSuccess.points) / 100;
                loginSuccess.points = String.valueOf(point);
                // Writes every returned account field to preferences before MainActivity starts,
                // so screens that read preferences already see the new session.
                PreferencesManager.setAccountType(fragmentActivity, EMAIL_LOGIN);
                PreferencesManager.setSocialId(fragmentActivity, userSocialInfo.getSocialId());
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
                PreferencesManager.setCountryId(fragmentActivity, loginSuccess.countryId);
                PreferencesManager.setRadioSub(fragmentActivity,
                        loginSuccess.radioSubscribed ? 1L : 0L);
                PreferencesManager.setAppSub(fragmentActivity,
                        loginSuccess.platformSubscribed ? 1L : 0L);
                PreferencesManager.setSecureToken(fragmentActivity, loginSuccess.secureToken);
                // A new bean replaces the default from onViewCreated and carries the same user
                // data to MainActivity under the "general" extra.
                genralBean = new GeneralBean();
                genralBean.setUserid(loginSuccess.userid);
                genralBean.setAccounttype(EMAIL_LOGIN);
                genralBean.setSocialId(userSocialInfo.getSocialId());
                genralBean.setUdid(deviceID);
                // When isZoomApp is true the country code is always stored as "jo"; otherwise the
                // server's geo value is used. The country id comes from the response in both
                // cases.
                if (AppUtils.isZoomApp()) {
                    genralBean.setCountry("jo");
                    genralBean.setCountryId(loginSuccess.countryId);
                    PreferencesManager.setUserCountry(fragmentActivity, "jo");
                } else {
                    genralBean.setCountry(loginSuccess.geo);
                    genralBean.setCountryId(loginSuccess.countryId);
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
                // The success toast text comes from the response through getMessage, not from a
                // string resource.
                getToast(fragmentActivity, loginSuccess.getMessage(fragmentActivity)).show();
                Intent mainintent = new Intent(fragmentActivity, MainActivity.class);
                mainintent.putExtra("general", genralBean);
                startActivity(mainintent);
                //finish the current activity
                fragmentActivity.finish();
            } else {
                // Any status other than 1 shows the wrong-email-or-password message, whatever the
                // server's message says.
                if (loginSuccess.message.equalsIgnoreCase("failed")) {
                    resultMessage = getString(R.string.error_wrong_email_password);
                } else {
                    resultMessage = getString(R.string.error_wrong_email_password);
                }
            }
        } else {
            // Reached when the parsed response is some other type, such as an error object from
            // the task.
            resultMessage = getString(R.string.error_unknown);
        }
        if (!resultMessage.equals("")) {
            getToast(fragmentActivity, resultMessage).show();
        }
    }

    private boolean isNumeric(String str) {
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

    private static boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;
        // CASE_INSENSITIVE lets the [A-Z] part of the pattern also accept lowercase endings such
        // as "com".
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
