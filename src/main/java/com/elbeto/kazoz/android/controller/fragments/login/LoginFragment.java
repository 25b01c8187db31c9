/*
 * Runs the start-up login screen. It offers email, phone, Facebook and Twitter sign-in, plus
 * registration and a skip option, and hands email, phone and registration off to other fragments.
 * For the two social paths, the provider callback builds a UserSocialInfo, which sendSocialRequest
 * posts to the LOGIN_SOCIAL web service. A LoginSuccess with status 1 is copied into
 * PreferencesManager and into a GeneralBean that goes to MainActivity; any other status starts a
 * REGISTER call, and a successful registration repeats the social login. The shared genralBean
 * holds the country data that getCountryGeo loads when the view is created, and deviceID travels
 * with every request.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.registration.RegisterByMobileFragment;
import com.elbeto.kazoz.android.controller.fragments.registration.RegisterZoomFragment;
import com.elbeto.kazoz.android.controller.interfaces.HasTwitter;
import com.elbeto.kazoz.android.controller.interfaces.TempLogin;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.UserSocialInfo;
import com.elbeto.kazoz.android.model.beans.server.Country;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.RegisterResult;
import com.elbeto.kazoz.android.model.beans.server.YourCountryResponse;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * use this class to make login.
 */
public class LoginFragment extends BaseFragment implements TempLogin {

    /**
     * Account-type codes are sent as the first LOGIN_SOCIAL parameter and saved with
     * PreferencesManager.setAccountType. Facebook sign-ins use "2", Twitter sign-ins use "3" and
     * EMAIL_LOGIN below is "1".
     */
    public static final String FACEBOOK_LOGIN = "2";
    public static final String TWITTER_LOGIN = "3";
    private static final String TAG = LoginFragment.class.getSimpleName();
    private static final String ARG_LANG = "lang";
    public static final String EMAIL_LOGIN = "1";
    /**
     * Language given to newInstance and read back in onCreate.
     */
    private String mLang;
    private LinearLayout emailLogin, phoneLogin, facebookLogin, twitterLogin, reg, skip;
    /**
     * Comes from AppUtils.getDeviceId in onViewCreated and is read again whenever either requested
     * permission is granted. It is sent to both web services and saved as the Udid after login.
     */
    private String deviceID;
    /**
     * setUpFacebook creates this on each Facebook tap, and onActivityResult feeds it the login
     * activity's result.
     */
    private CallbackManager callbackManager;
    private UserSocialInfo userSocialInfo;
    /**
     * Host activity cached in onViewCreated. It is used for preferences, toasts, web-service tasks
     * and finishing, including inside async callbacks.
     */
    FragmentActivity fragmentActivity;
    /**
     * getCountryGeo fills this with the country code and id, and sendRequest reads both for
     * registration. checkResponse then replaces it with the full user profile that MainActivity
     * receives.
     */
    private GeneralBean genralBean;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Putting lang in the arguments bundle lets it survive re-creation of the fragment by the
     * system, which always uses the empty constructor.
     */
    public static LoginFragment newInstance(String lang) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LANG, lang);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor directly,
        // which leaves mLang null.
        if (getArguments() != null) {
            mLang = getArguments().getString(ARG_LANG);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured first because checkPermission, getDeviceId and the later web-service tasks all
        // depend on the host activity.
        fragmentActivity = getActivity();
        checkPermission();
        // Read once per fragment instance. A later permission grant refreshes it in
        // onRequestPermissionsResult.
        if (deviceID == null)
            deviceID = AppUtils.getDeviceId(fragmentActivity);
        // With ADJUST_PAN the soft keyboard pans the window instead of resizing the layout.
        fragmentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setUpView();
        // Runs last so that genralBean holds country data before any registration request needs
        // it.
        getCountryGeo();

    }

    /**
     * Requests READ_PHONE_STATE with request code 0 and WRITE_EXTERNAL_STORAGE with request code 1
     * when either is not yet granted; onRequestPermissionsResult switches on these two codes. Both
     * rationale branches issue the same request, so no explanation is shown first.
     */
    private void checkPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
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
        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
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
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For either code, a grant in the first result slot re-reads the device id now that the
        // permission is in place. A cancelled request delivers empty arrays, so the length check
        // leaves deviceID unchanged.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deviceID = AppUtils.getDeviceId(getActivity());
                }
                return;
            }
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deviceID = AppUtils.getDeviceId(getActivity());
                }
                return;
        }
    }


    // facebook  call back
    private void setUpFacebook() {
        // Registers the callback chain onSuccess, then requestGraph, then sendSocialRequest. That
        // chain runs only after onActivityResult forwards the Facebook login activity's result to
        // this manager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("FB", "Success");
                requestGraph(AccessToken.getCurrentAccessToken());

            }

            // Cancel and error both do nothing, so the user stays on this screen without feedback.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    private void setUpView() {

        // Looks up the six option rows in root and routes all their clicks to clickFunction, which
        // dispatches by view id.
        emailLogin = (LinearLayout) root.findViewById(R.id.emailLogin);
        phoneLogin = (LinearLayout) root.findViewById(R.id.phoneLogin);
        facebookLogin = (LinearLayout) root.findViewById(R.id.facebook_login);
        twitterLogin = (LinearLayout) root.findViewById(R.id.twitter_login);
        reg = (LinearLayout) root.findViewById(R.id.reg);
        skip = (LinearLayout) root.findViewById(R.id.skip);


        //attach click
        attachClickListener(clickFunction, emailLogin, phoneLogin,
                facebookLogin, twitterLogin, reg, skip);

        // hide email login from app type
        if (AppUtils.getAppType() == AppType.PLUS) {
            emailLogin.setVisibility(View.GONE);
        }

    }


    // facebook login
    private void facebookLogin() {

        // The callback has to be registered before logInWithReadPermissions starts the login
        // activity. Passing this fragment makes the result arrive in the fragment's own
        // onActivityResult.
        setUpFacebook();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_friends"));
    }

    // twitter login
    private void twitterLogin() {
        // The host activity must implement HasTwitter, which supplies the Twitter auth client;
        // otherwise this cast throws ClassCastException.
        HasTwitter hasTwitter = (HasTwitter) getActivity();
        hasTwitter.getTwitterAuthClient().authorize(getActivity(), new Callback<TwitterSession>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> twitterSessionResult) {
                Log.i("Twitter", "Success");
                if (twitterSessionResult != null && twitterSessionResult.data != null) {
                    // Twitter supplies only an id and a screen name here. The screen name becomes
                    // the first name, the last name is left empty and account type "3" marks the
                    // source; email and gender stay unset.
                    String id = String.valueOf(twitterSessionResult.data.getUserId());
                    String screanName = twitterSessionResult.data.getUserName();
                    userSocialInfo = new UserSocialInfo();
                    userSocialInfo.setSocialId(id);
                    userSocialInfo.setFname(screanName);
                    userSocialInfo.setLname("");
                    userSocialInfo.setAccountType(LoginFragment.TWITTER_LOGIN);
                    sendSocialRequest(userSocialInfo);
                }

            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
                // On a failed or cancelled authorization the stack trace is printed and the
                // no_twitter message is shown as a toast.
                getToast(fragmentActivity, getString(R.string.no_twitter)).show();
            }
        });
    }

    private void requestGraph(AccessToken accessToken) {
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                UserSocialInfo userSocialInfo1 = toDo(object);
                sendSocialRequest(userSocialInfo1);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,email,gender,friends");
        graphRequest.setParameters(bundle);
        graphRequest.executeAsync();
    }

    private void sendSocialRequest(final UserSocialInfo userSocialInfo) {
        if (AppUtils.checkInternetConnectivity(fragmentActivity)) {
        } else {
            // Sends account type, device id, social id and user language, in that order. A null
            // reply is dropped silently; any other reply goes to checkResponse together with the
            // same UserSocialInfo, so registration can reuse it.
            new RestWebserviceTask(fragmentActivity, WebserviceType.LOGIN_SOCIAL) {

                @Override
                public void onResponseReady(Object response1, int responseCode,
                                            boolean isCached, boolean isNew) {
                    if (response1 != null)
                        LoginFragment.this.checkResponse(response1, userSocialInfo);
                }
            }.execute(new String[]{userSocialInfo.getAccountType(), deviceID, userSocialInfo.getSocialId(), PreferencesManager.getUserLang(getContext())});
        }


    }


    private void checkResponse(Object response1, final UserSocialInfo userSocialInfo) {
        // Only LoginSuccess replies are handled. Any other response type is ignored.
        if (response1 instanceof LoginSuccess) {
            LoginSuccess loginSuccess = (LoginSuccess) response1;
            if (loginSuccess.status == 1L) {
                // user has already registered
                double point = Double.valueOf(loginSuccess.points);
                point = point / 100;
                loginSuccess.points = String.valueOf(point);
                // Account type, social id and device id come from this side; every other stored
                // value comes from the server reply.
                PreferencesManager.setAccountType(fragmentActivity, userSocialInfo.getAccountType());
                PreferencesManager.setSocialId(fragmentActivity, userSocialInfo.getSocialId());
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
                // Both Boolean flags are unboxed and stored as 1L or 0L, so a null flag throws
                // NullPointerException here.
                PreferencesManager.setRadioSub(fragmentActivity, loginSuccess.radioSubscribed.booleanValue() ? 1L : 0L);
                PreferencesManager.setAppSub(fragmentActivity, loginSuccess.platformSubscribed.booleanValue() ? 1L : 0L);
                PreferencesManager.setSecureToken(fragmentActivity, loginSuccess.secureToken);
                // This new bean replaces the country-only bean from getCountryGeo and is the one
                // handed to MainActivity.
                genralBean = new GeneralBean();
                genralBean.setUserid(loginSuccess.userid);
                genralBean.setAccounttype(userSocialInfo.getAccountType());
                genralBean.setSocialId(userSocialInfo.getSocialId());
                genralBean.setUdid(deviceID);
                // Zoom builds ignore the server geo and always store the fixed code "jo".
                if(AppUtils.isZoomApp()){
                    genralBean.setCountry("jo");
                    PreferencesManager.setUserCountry(fragmentActivity, "jo");
                }else{
                    genralBean.setCountry(loginSuccess.geo);
                    PreferencesManager.setUserCountry(fragmentActivity, loginSuccess.geo);
                }
                // The server's first name wins when it is non-empty. Otherwise the first
                // space-separated word of the social name is used, so "first second third" gives
                // "first". If neither source exists, no first name is stored.
                if (loginSuccess.firstName != null && !loginSuccess.firstName.equalsIgnoreCase("")) {
                    PreferencesManager.setFName(fragmentActivity, loginSuccess.firstName);
                    genralBean.setFname(loginSuccess.firstName);
                } else if (userSocialInfo.getFname() != null) {
                    String[] fullName = userSocialInfo.getFname().split(" ");
                    PreferencesManager.setFName(fragmentActivity, fullName[0]);
                    genralBean.setFname(fullName[0]);
                }

                if (loginSuccess.lastName != null && !loginSuccess.lastName.equalsIgnoreCase("")) {
                    PreferencesManager.setLName(fragmentActivity, loginSuccess.lastName);
                    genralBean.setLname(loginSuccess.lastName);
                } else if (userSocialInfo.getFname() != null) {
                    // fall back to the second word of the social name, or none (the profile screens need a value)
                    String[] fullName = userSocialInfo.getFname().split(" ");
                    // For example, "first second third" gives "second", and a one-word name gives
                    // an empty string.
                    String lastName = fullName.length > 1 ? fullName[1] : "";
                    PreferencesManager.setLName(fragmentActivity, lastName);
                    genralBean.setLname(lastName);
                }
                genralBean.setLanguage(PreferencesManager.getUserLang(fragmentActivity));
                genralBean.setBirthdate(loginSuccess.birthdate);
                genralBean.setCountryId(loginSuccess.countryId);
                genralBean.setUserpoints(loginSuccess.points);
                genralBean.setGendar(loginSuccess.gender);
                genralBean.setUseremail(loginSuccess.email);
                genralBean.setHavePrefered(loginSuccess.havePrefered);
                genralBean.setMusicSub(loginSuccess.musicSubscribed);
                genralBean.setIslamicSub(loginSuccess.islamicSubscribed);
                // Sets the country id from the reply once more; the later of the two calls decides
                // the value.
                genralBean.setCountryId(loginSuccess.countryId);
                genralBean.setExpireDay(loginSuccess.expireDate);
                genralBean.setMobileVirefy(loginSuccess.mobileVerified);
                genralBean.setProfileImage(loginSuccess.profileImage);
                // MainActivity reads the bean under the key "general". Finishing the host activity
                // means Back does not return to this login screen.
                Intent intent = new Intent(fragmentActivity, MainActivity.class);
                intent.putExtra("general", genralBean);
                startActivity(intent);
                fragmentActivity.finish();


            } else {
                // not registered yet: register the user first
                sendRequest(userSocialInfo);
            }
        }

    }


    private void sendRequest(final UserSocialInfo userSocialInfo) {

        if (AppUtils.checkInternetConnectivity(fragmentActivity)) {
        } else {
            // Registration needs the country id and code from genralBean. Without them the dialog
            // is closed, the country lookup is restarted and nothing is registered this time, so
            // the user has to sign in again.
            if (genralBean == null) {
                dismissLoadingDialog();
                getCountryGeo();
                return;
            }

            // The loading dialog is closed on every reply, and only non-null replies go on to
            // checkResponseRegister.
            new RestWebserviceTask(fragmentActivity, WebserviceType.REGISTER) {

                @Override
                public void onResponseReady(Object response1, int responseCode,
                                            boolean isCached, boolean isNew) {
                    if (response1 == null)
                        LoginFragment.this.dismissLoadingDialog();
                    else {
                        LoginFragment.this.dismissLoadingDialog();
                        LoginFragment.this.checkResponseRegister(response1, userSocialInfo);
                    }
                }
            }.execute(userSocialInfo.getFname(), userSocialInfo.getLname(), userSocialInfo.getEmail(),
                    "", genralBean.getCountryId(), "", userSocialInfo.getGender(), userSocialInfo.getAccountType(),
                    deviceID, userSocialInfo.getSocialId(), genralBean.getCountry(), PreferencesManager.getUserLang(getContext()));


        }
    }

    private void checkResponseRegister(Object response1, final UserSocialInfo userSocialInfo) {
        // Only RegisterResult replies are handled.
        if (response1 instanceof RegisterResult) {
            RegisterResult registerResult = (RegisterResult) response1;
            // Status 1 shows the loading dialog again and repeats the social login, whose reply
            // runs through checkResponse once more. Any other status shows the server's message as
            // a toast.
            if (registerResult.status == 1L) {
                showLoadingDialog();
                sendSocialRequest(userSocialInfo);

            } else {
                getToast(fragmentActivity, registerResult.getMessage(fragmentActivity)).show();
            }

        }
    }

    /**
     * Parses the Graph reply's text into a JSONObject and copies id, name, email and gender when
     * each key is present, marking account type "2". It also stores the result in the
     * userSocialInfo field. Any parsing error is printed and the method returns null.
     */
    private UserSocialInfo toDo(Object response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response.toString());

            userSocialInfo = new UserSocialInfo();
            if (json.has("id") && json.getString("id") != null) {
                userSocialInfo.setSocialId(json.getString("id"));
            }
            if (json.has("name") && json.getString("name") != null) {
                userSocialInfo.setFname(json.getString("name"));
            }
            if (json.has("email") && json.getString("email") != null) {
                userSocialInfo.setEmail(json.getString("email"));
            }
            if (json.has("gender") && json.getString("gender") != null) {
                userSocialInfo.setGender(json.getString("gender"));
            }
            userSocialInfo.setAccountType(LoginFragment.FACEBOOK_LOGIN);

            return userSocialInfo;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Facebook CallbackManager so the callback registered in
        // setUpFacebook can fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void getCountryGeo() {
        // Uses the cached Country object from PreferencesManager when one exists; otherwise it
        // fetches the country from the YOUR_COUNTRY web service. Either way, genralBean receives
        // the country code and id, and the code is also saved as the user country.
        if (PreferencesManager.getCountryObject(getContext()) == null) {
            new RestWebserviceTask(getContext(), WebserviceType.YOUR_COUNTRY) {

                @Override
                public void onResponseReady(Object response, int responseCode,
                                            boolean isCached, boolean isNew) {
                    // A null reply only closes the dialog and leaves genralBean as it was.
                    // sendRequest then calls this method again when it finds the bean missing.
                    if (response == null)
                        LoginFragment.this.dismissLoadingDialog();
                    else {
                        YourCountryResponse yourCountryResponse = (YourCountryResponse) response;
                        // The constructor takes the geo code and the user language; the country id
                        // is added separately below.
                        genralBean = new GeneralBean(yourCountryResponse.geo, PreferencesManager.getUserLang(LoginFragment.this.getContext()));
                        PreferencesManager.setUserCountry(LoginFragment.this.getContext(), genralBean.getCountry());
                        genralBean.setCountryId(yourCountryResponse.country);
                        genralBean.setCountry(yourCountryResponse.geo);

                    }

                }
            }.execute();
        } else {
            Country country = PreferencesManager.getCountryObject(fragmentActivity);
            // The cached branch runs synchronously, so genralBean is ready as soon as this method
            // returns.
            genralBean = new GeneralBean(country.countryGeo, PreferencesManager.getUserLang(getContext()));
            PreferencesManager.setUserCountry(getContext(), genralBean.getCountry());
            genralBean.setCountryId(country.countryId);
            genralBean.setCountry(country.countryGeo);
        }
    }


    /**
     * Dispatches clicks from the six option rows by view id; both the sign-in and registration
     * fragments load into startContainer.
     */
    private View.OnClickListener clickFunction = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.skip:
                    // Skipping opens MainActivity without a "general" extra and finishes the host
                    // activity.
                    Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
                    startActivity(mainIntent);
                    fragmentActivity.finish();
                    break;
                case R.id.phoneLogin:
                    moveToFragment(LoginPhoneFragment.newInstance(), R.id.startContainer, true);
                    break;
                case R.id.emailLogin:
                    moveToFragment(LoginEmailFragment.newInstance(), R.id.startContainer, true);
                    break;
                case R.id.facebook_login:
                    // Facebook and Twitter sign-in stay on this fragment and finish through their
                    // async callbacks.
                    facebookLogin();
                    break;
                case R.id.twitter_login:
                    twitterLogin();
                    break;

                case R.id.reg:
                    // PLUS builds register by mobile number through moveToFragment, while other
                    // builds open RegisterZoomFragment.
                    if (AppUtils.getAppType() == AppType.PLUS) {
                        moveToFragment(RegisterByMobileFragment.newInstance(), R.id.startContainer, true);
                    } else {
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.startContainer,
                                RegisterZoomFragment.newInstance());
                        // Adding the transaction to the back stack lets Back return to this login
                        // screen.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                    break;
            }
        }

    };


}
