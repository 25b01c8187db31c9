/*
 * Runs the mobile-verification step of registration. onCreate takes a MobileRegister and a
 * GeneralBean out of the argument array, and if a MobileRegister arrived, onViewCreated asks the
 * server to send a code at once. A submitted non-empty code goes to the VERIFY_MOBILE_CODE
 * service; status 1 then starts a mobile login with the resolved phone number and that same code.
 * A LoginSuccess with status 1 is written to preferences and into a new GeneralBean, which goes to
 * MainActivity before the host activity finishes. Network calls generally show the loading dialog
 * first and dismiss it in their callback; the terms and privacy links fetch text for a
 * LicensesDialog.
 */
package com.elbeto.kazoz.android.controller.fragments.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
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
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.MobileRegister;
import com.elbeto.kazoz.android.model.beans.server.Privacy;
import com.elbeto.kazoz.android.model.beans.server.Terms;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.License;
import de.psdev.licensesdialog.model.Notice;

// use this class to verify mobile number

/**
 * A simple {@link BaseFragment} subclass.
 */


public class RegisterVerifyMobileFragment extends BaseFragment implements TempLogin
{
    //Data Member
    private static final String TAG = RegisterVerifyMobileFragment.class.getSimpleName() ;
    /**
     * Holds the code the user types; onSubmitClick copies its text into the code field before any
     * request reads it.
     */
    private EditText verify_code;
    private TextView register;
    /**
     * Intent extra key under which a GeneralBean is handed to MainActivity, both on skip and after
     * a successful login.
     */
    public static final String ARG_GENERAL = "general";

    /**
     * Supplies clientId and mobileId to both the send-code and check-code requests; it is set only
     * when the argument array contains a MobileRegister.
     */
    private MobileRegister mobileRegister;
    /**
     * Starts as the bean passed in the arguments and is replaced by a freshly built bean after a
     * successful login.
     */
    private GeneralBean generalBean;
    private LinearLayout skip;
    private FragmentActivity fragmentActivity;
    /**
     * Phone identifier sent as the first login parameter; resolved once in onViewCreated.
     */
    private String mob_number;
    /**
     * Last submitted code; callLoginAPI reads it again so the login sends exactly the code that
     * was just verified.
     */
    private String code;
    private Parcelable [] parcelables;

    //Policy textViews
    private TextView policy_txt_2 , policy_txt_4;


    /**
     * Dispatches on view id; only the terms branch shows the loading dialog before its request,
     * though both response callbacks dismiss it.
     */
    private View.OnClickListener policyFunction = new View.OnClickListener() {
        @Override
        public void onClick(final View v)
        {
            switch (v.getId())
            {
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
     * Skip path: opens MainActivity with the GeneralBean received in the arguments and finishes
     * the host activity so back does not return here.
     */
    private View.OnClickListener moveToFragment = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
            mainIntent.putExtra(ARG_GENERAL, generalBean);
            startActivity(mainIntent);
            fragmentActivity.finish();

        }
    };

    private View.OnClickListener onSubmitClick = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            // Stored in the field rather than passed along, because sendRequest and later
            // callLoginAPI both read the field.
            code = verify_code.getText().toString();

            boolean validation = checkValidation();

            // When validation fails, the field already shows its error and no request is sent.
            if (validation)
            {
                showLoadingDialog();
                sendRequest();
                return;

            }

        }
    };


    /**
     * The parcelables are stored under "array_parcelable"; their order does not matter because
     * onCreate sorts them by runtime type.
     */
    public static RegisterVerifyMobileFragment newInstance(Parcelable[] parcelables)
    {
        RegisterVerifyMobileFragment fragment = new RegisterVerifyMobileFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable" , parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    public RegisterVerifyMobileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            parcelables = getArguments().getParcelableArray("array_parcelable");

            if (parcelables != null)
            {
                // Each element is matched by type; with two of the same type the later one wins,
                // and elements of other types are ignored.
                for (Parcelable object : parcelables)
                {
                    if (object instanceof MobileRegister)
                        mobileRegister = ((MobileRegister)object);

                    else if (object instanceof GeneralBean)
                        generalBean = ((GeneralBean) object);
                }

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    // Called to have the fragment instantiate its user interface view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_mobile_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentActivity = getActivity();
        // ADJUST_PAN moves the window so the focused code field stays above the soft keyboard
        // instead of resizing the layout.
        fragmentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setUpView();

        // Lookup order is saved user phone, then saved DName, then the Dname of the GeneralBean
        // argument; only null triggers the fallback, so an empty string is kept.
        mob_number = PreferencesManager.getUserPhone(fragmentActivity);
        if (mob_number == null){

            mob_number = PreferencesManager.getDName(fragmentActivity);
            if (mob_number == null){
                mob_number = generalBean.getDname();
            }

        }

        // The send-code request fires automatically only when a MobileRegister was passed;
        // otherwise the user is expected to already hold a code.
        if (mobileRegister != null)
        {
            showLoadingDialog();
            sendVerifycode();
        }
    }

    /**
     * Sends clientId and mobileId converted to strings with +"" and routes the reply to
     * checkResponse, which toasts the unknown-error message for anything that is not a
     * LoginSuccess.
     */
    private void sendVerifycode()
    {

        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew)
            {
                // A null response only closes the dialog; the user sees no message.
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }

        }.execute(mobileRegister.clientId+"" , mobileRegister.mobileId+"");

    }

    //method use to setUpView
    private void setUpView()
    {
        verify_code = (EditText) root.findViewById(R.id.verify_code);
        register = (TextView) root.findViewById(R.id.register);
        skip = (LinearLayout) root.findViewById(R.id.skip);

        register.setOnClickListener(onSubmitClick);
        skip.setOnClickListener(moveToFragment);

        policy_txt_2 = (TextView) root.findViewById(R.id.policy_txt_2);
        policy_txt_4 = (TextView) root.findViewById(R.id.policy_txt_4);

        // Both policy links share policyFunction, which tells them apart by view id.
        attachClickListener(policyFunction, policy_txt_2, policy_txt_4);
    }

    /*****************************get Term of Service*****************************************/
    private void requestTermOfServie()
    {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_TERMS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew)
            {

                if (response == null)
                {
                    dismissLoadingDialog();
                }
                else
                {
                    dismissLoadingDialog();
                    viewDialog(response , 0);

                }
            }


        }.execute();
    }

    /****************************** get policy **************************************************/
    private void requestPrivacyPolicy()
    {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PRIVACY) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                if (response == null)
                {
                    dismissLoadingDialog();
                }
                else {

                    dismissLoadingDialog();
                    viewDialog(response , 1);
                }
            }
        }.execute();
    }

    /**
     * value 0 expects a Terms response and 1 a Privacy response; a mismatched type makes the cast
     * throw ClassCastException, and any other value shows nothing.
     */
    private void viewDialog(Object response , int value)
    {
        switch (value)
        {
            case 0:

                // send the result to the dialog
                final Terms terms = (Terms) response;

                // make notice ...
                final Notice notice = new Notice();
                notice.setName(getString(R.string.zoom));
                notice.setUrl(" http://portal.example/");
                // The License subclass only carries the fetched text as its summary; the other
                // overrides return empty strings.
                notice.setLicense(new License() {

                    @Override
                    public String getName() {
                        return "";
                    }

                    @Override
                    public String readSummaryTextFromResources(Context context) {

                        String text = "";
                        String selectedLanguage = PreferencesManager.getUserLang(context);

                        // Language is read when the dialog renders: "ar" in any case picks the
                        // Arabic text, any other value the English one; Html.fromHtml turns the
                        // markup into plain text.
                        if (selectedLanguage.equalsIgnoreCase("ar"))
                            text = Html.fromHtml(terms.termsAr).toString();
                        else
                            text = Html.fromHtml(terms.termsEn).toString();

                        return text;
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

                // The dialog is built on the host activity, so it must still be attached when the
                // response arrives.
                new LicensesDialog.Builder(fragmentActivity)
                        .setNotices(notice)
                        .setTitle(getString(R.string.title_term_of_service))
                        .build()
                        .show();


                break;


            // Same construction as the terms case, using the Privacy fields and the privacy title.
            case 1:
                // send the result to the dialog
                final Privacy privacy = (Privacy) response;

                // make notice ...
                final Notice notice_privacy = new Notice();
                notice_privacy.setName(getString(R.string.zoom));
                notice_privacy.setUrl("http://portal.example/");
                notice_privacy.setLicense(new License() {

                    @Override
                    public String getName() {
                        return "";
                    }

                    @Override
                    public String readSummaryTextFromResources(Context context) {

                        String text = "";
                        String selectedLanguage = PreferencesManager.getUserLang(context);

                        if (selectedLanguage.equalsIgnoreCase("ar"))
                            text = Html.fromHtml(privacy.privacyAr).toString();
                        else
                            text = Html.fromHtml(privacy.privacyEn).toString();

                        return text;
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
                        .setNotices(notice_privacy)
                        .setTitle(getString(R.string.title_privacy_policy))
                        .build()
                        .show();

                break;
        }
    }


    /**
     * Sends the typed code and the mobileId; the reply goes to checkResponseVerify rather than
     * checkResponse.
     */
    private void sendRequest()
    {

        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE_CODE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew)
            {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseVerify(response);
                }
            }

        }.execute(code , mobileRegister.mobileId+"");
    }


    private void checkResponseVerify(Object response)
    {
        // A response of any other type is ignored with no toast.
        if (response instanceof GeneralResult)
        {
           GeneralResult results = (GeneralResult) response;
           // success
           if (results.status == 1){
               // Status 1 means the code was accepted: the server message is shown and the login
               // is chained, re-showing the dialog because this callback just dismissed it.
               getToast(fragmentActivity, results.message).show();
               showLoadingDialog();
               callLoginAPI();
           }

           // unsuccess
           else{
               // Any other status shows the server message and leaves the screen in place so the
               // user can retry.
               getToast(fragmentActivity, results.message).show();
           }
        }
    }


    /**
     * Parameters are the phone, the verified code, the literal "1" and the current language; the
     * reply goes to the shared checkResponse.
     */
    private void callLoginAPI()
    {
        new RestWebserviceTask(fragmentActivity, WebserviceType.LOGIN_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew)
            {
                if (response == null)
                {
                    dismissLoadingDialog();
                }
                else
                {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }

        }.execute(mob_number, code , "1" , PreferencesManager.getUserLang(getContext()));
    }


    /**
     * Shared by the send-code and login callbacks; only a LoginSuccess with status 1 logs the user
     * in, every other path ends in a toast.
     */
    private void checkResponse(Object response)
    {
        String resultMessage = "";

        if (response instanceof LoginSuccess)
        {
            LoginSuccess loginSuccess = (LoginSuccess) response;

            if (loginSuccess.status == 1)
            {
                // Points arrive in hundredths and are rescaled in place, e.g. "250" becomes 2.5
                // and is stored back as "2.5"; a non-numeric string throws NumberFormatException.
                Double point = Double.valueOf(loginSuccess.points) / 100;
                loginSuccess.points = String.valueOf(point);

                //Save Data User Login
                PreferencesManager.setAccountType(fragmentActivity, "no");
                // Every login field is persisted with account type "no" before leaving the screen.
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
                // Boolean subscription flags are stored as longs, 1L for true and 0L for false.
                PreferencesManager.setRadioSub(fragmentActivity, loginSuccess.radioSubscribed ? 1L : 0L);
                PreferencesManager.setAppSub(fragmentActivity, loginSuccess.platformSubscribed ? 1L : 0L);
                PreferencesManager.setSecureToken(fragmentActivity, loginSuccess.secureToken);


                //Save value into GeneralBean
                generalBean = new GeneralBean();
                // A new bean replaces the argument bean, so none of its earlier values carry over.
                generalBean.setUserid(loginSuccess.userid);

                // check if from zoom
                if (AppUtils.isZoomApp())
                {
                    // When AppUtils.isZoomApp() is true, the country is fixed to "jo" in both bean
                    // and preferences and the server geo value is not used.
                    generalBean.setCountry("jo");
                    PreferencesManager.setUserCountry(fragmentActivity, "jo");
                }

                else
                {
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
                generalBean.setExpireDay(loginSuccess.expireDate);
                generalBean.setMobileVirefy(loginSuccess.mobileVerified);
                // Language comes from the saved preference, not from the login response.
                generalBean.setLanguage(PreferencesManager.getUserLang(fragmentActivity));
                generalBean.setAccounttype("no");
                generalBean.setCountryId(loginSuccess.countryId);


                getToast(fragmentActivity, loginSuccess.message).show();

                // Same hand-off as the skip path but with the freshly built bean; the return skips
                // the closing toast.
                Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
                mainIntent.putExtra(ARG_GENERAL, generalBean);
                startActivity(mainIntent);
                fragmentActivity.finish();
                return;
            }

            else
            {
                // Both branches pick the same string, so any non-1 status shows the wrong email or
                // password message.
                if (loginSuccess.message.equalsIgnoreCase("failed"))
                    resultMessage = getString(R.string.error_wrong_email_password);

                else
                    resultMessage = getString(R.string.error_wrong_email_password);
            }

        }

        else
            resultMessage = getString(R.string.error_unknown);

        // Reached for a failed login or a response that is not a LoginSuccess.
        getToast(fragmentActivity, resultMessage).show();
    }


    //Validation Code fields
    private boolean checkValidation()
    {

        // The only rule is non-empty: any other text passes, and success clears an error left by
        // an earlier attempt.
        boolean isValid = true;

        if(code.isEmpty())
        {
            verify_code.setError(getString(R.string.Verification_error));
            verify_code.requestFocus();
            isValid = false;

        }
        else
        {
            verify_code.setError(null);

        }
        return isValid;
    }

    /**
     * Matches an optional sign, optional digits, an optional dot and at least one trailing digit:
     * "12", "-3.5" and ".5" pass, "5." and "" fail.
     */
    private boolean isNumeric(String str)
    {
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

}
