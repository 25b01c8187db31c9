/*
 * Lets the user register a mobile number and starts its verification. When the app type has more
 * than one operator, onViewCreated fetches the country list, picks a country from saved
 * preferences or a YOUR_COUNTRY lookup, then fetches that country's operators; the user can change
 * either through drop-down popups. The shared clickFunction handles the two selector fields and
 * the popup rows, using countryflag and operatorFlag to know which list is open. Submitting
 * validates the input, sends ADD_MOBILE, then VERIFY_MOBILE with the returned mobile id, and on
 * success opens VerifyMsisdnFragment. A loading dialog is shown before requests and dismissed in
 * each response callback.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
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
import android.widget.Toast;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Country;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.OperatorsCountry;
import com.elbeto.kazoz.android.model.beans.server.YourCountryResponse;
import com.elbeto.kazoz.android.view.adapters.DropDownListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * State is shared across popup clicks and async callbacks: countries and operatorsCountries are
 * filled by requests, while countryChoose and operatorChoose are set by geo lookup or by the user.
 * In multi-operator mode, checkValidation requires both choices to be non-null before any request
 * is sent.
 */
public class SubMsisdnFragment extends BaseFragment implements Tempcontainer {

    /**
     * Supplies the user id sent with ADD_MOBILE and VERIFY_MOBILE. It is the GeneralBean found in
     * the arguments, or else one built from preferences by prepareGeneralBean.
     */
    private GeneralBean generalBean;
    private TextView operator;
    private TextView country;
    private TextView submit;
    private PopupWindow popupWindow;
    private FragmentActivity fragmentActivity;
    private YourCountryResponse yourCountryResponse;
    private List<Country> countries;
    private List<OperatorsCountry> operatorsCountries;
    private Country countryChoose;
    private OperatorsCountry operatorChoose;
    /**
     * Exactly one of these flags is set when a popup opens. The row branch of clickFunction reads
     * them to decide whether the picked text is a country or an operator.
     */
    private boolean operatorFlag = false;
    private boolean countryflag = false;
    private String operatorStr;
    private String countryStr;
    private EditText number;
    private String selectedItem;
    private String selectedItemOperator;
    private String selectedItemCountry;
    private List<String> operatorList;
    /**
     * Raw argument array; a GeneralBean is looked for among its elements.
     */
    private Parcelable[] parcelables;
    /**
     * When it equals "vda", a successful verification adds VerifyMsisdnFragment on top of the
     * container instead of replacing its content.
     */
    private String vda;
    private LinearLayout chooseCountryLinearLayout;


    /**
     * @return A new instance of fragment SubMsisdnFragment.
     */
    public static SubMsisdnFragment newInstance(Parcelable[] parcelables) {
        // Stores no "vda" argument, so vda stays null and a successful verification takes the
        // replace path.
        SubMsisdnFragment fragment = new SubMsisdnFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    public static SubMsisdnFragment newInstance(Parcelable[] parcelables, String vda) {
        SubMsisdnFragment fragment = new SubMsisdnFragment();
        Bundle args = new Bundle();
        // The keys "vda" and "parcelable" must match the ones read in onCreate.
        args.putString("vda", vda);
        args.putParcelableArray("parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("parcelable");
            this.vda = getArguments().getString("vda");
            if (parcelables != null) {
                // If several elements are GeneralBean instances, the last one wins; elements of
                // other types are ignored.
                for (Parcelable parcelable : parcelables) {
                    if (parcelable instanceof GeneralBean) {
                        generalBean = (GeneralBean) parcelable;
                    }
                }
            }
        }
        // Runs after the arguments are read, so preferences are used only when no GeneralBean was
        // passed in.
        prepareGeneralBean();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sub_msisdn, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached before setUpView and the requests, because the popups, the name lookups and every
        // RestWebserviceTask here use this field.
        fragmentActivity = getActivity();
        setUpView();
        // In single-operator mode no lists are fetched; requestAddMobile takes both ids from the
        // app type instead.
        if (!AppUtils.getAppType().oneOperator) {
            showLoadingDialog();
            requestCountryList();
        }

    }

    private void setUpView() {
        chooseCountryLinearLayout = (LinearLayout) root.findViewById(R.id.chooseCountryLinearLayout);
        // The country/operator chooser is hidden in single-operator mode, matching the skipped
        // list requests.
        chooseCountryLinearLayout.setVisibility(AppUtils.getAppType().oneOperator ? View.GONE : View.VISIBLE);
        operator = (TextView) root.findViewById(R.id.operator);
        country = (TextView) root.findViewById(R.id.country);
        country.setOnClickListener(clickFunction);
        operator.setOnClickListener(clickFunction);
        submit = (TextView) root.findViewById(R.id.submit);
        number = (EditText) root.findViewById(R.id.number);
        attachClickListener(clickFunction);
        submit.setOnClickListener(onSubmitClick);
    }


    /**
     * Third step of the loading chain, after requestCountryList has set countries. With no saved
     * country object it asks YOUR_COUNTRY and picks the first country whose countryPrefix equals
     * the returned prefix. If none matches, or the response is null, no country is chosen and the
     * user must pick one. With a saved country, that country is used directly.
     */
    private void callGeo() {
        if (PreferencesManager.getCountryObject(getContext()) == null) {
            showLoadingDialog();
            new RestWebserviceTask(getActivity(), WebserviceType.YOUR_COUNTRY) {
                @Override
                public void onResponseReady(Object response, int status, boolean withLocalData, boolean requesterAlive) {
                    // Dismissed here, but getOperatorCountry is called next without showing it
                    // again; its own callback dismisses once more.
                    SubMsisdnFragment.this.dismissLoadingDialog();
                    if (response != null) {
                        yourCountryResponse = (YourCountryResponse) response;
                        if (countries != null) {
                            for (Country country : countries) {
                                if (country.countryPrefix.equals(yourCountryResponse.prefix)) {
                                    countryChoose = country;
                                    // The qualified name is needed because the loop variable
                                    // country shadows the TextView field.
                                    SubMsisdnFragment.this.country.setText(country.getCountryName(fragmentActivity));
                                    getOperatorCountry();
                                    break;
                                }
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
     * Needs countryChoose to be non-null, since its countryId is the only request parameter. A
     * non-null response replaces operatorsCountries; a null one leaves the previous list in place.
     * The dialog is dismissed in both cases.
     */
    private void getOperatorCountry() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.OPERATORS_COUNTRY) {
            @Override
            public void onResponseReady(Object response, int status, boolean withLocalData, boolean requesterAlive) {
                if (response == null) {
                    SubMsisdnFragment.this.dismissLoadingDialog();
                } else {
                    SubMsisdnFragment.this.dismissLoadingDialog();
                    operatorsCountries = (List<OperatorsCountry>) response;
                }
            }
        }.execute(countryChoose.countryId);
    }

    /**
     * First step of the chain. Only a non-null response goes on to callGeo; otherwise countries
     * stays null and the country popup opens empty.
     */
    private void requestCountryList() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.COUNTRY_LIST) {
            @Override
            public void onResponseReady(Object response, int status,
                                        boolean withLocalData, boolean requesterAlive) {
                if (response == null) {
                    SubMsisdnFragment.this.dismissLoadingDialog();
                } else {
                    SubMsisdnFragment.this.dismissLoadingDialog();
                    countries = (List<Country>) response;
                    callGeo();
                }
            }
        }.execute();

    }

    /**
     * Builds the popup labels in the same order as countries. The result is stored in the
     * operatorList field, which holds country names despite its name. A picked label is mapped
     * back to a Country by getCountryChoose.
     */
    private List<String> initListCountry() {
        operatorList = new ArrayList<>();
        if (countries != null) {
            for (Country country : countries) {
                operatorList.add(country.getCountryName(fragmentActivity));
            }
        }
        return operatorList;

    }

    /**
     * Same idea for operators; an empty list is returned while operatorsCountries is null.
     */
    private List<String> initOperator() {
        List<String> operator = new ArrayList<>();
        if (operatorsCountries != null) {
            for (OperatorsCountry operatorsCountry : operatorsCountries) {
                operator.add(operatorsCountry.getOperatorName(fragmentActivity));
            }
        }
        return operator;
    }


    /**
     * this is a function which will inflate a layout and initialize its controls
     * and set their respective listeners
     */
    public PopupWindow popupWindow(List<String> data) {
        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(fragmentActivity);
        // the drop down list is a list view
        ListView operatorListview = new ListView(fragmentActivity);
        // set our adapter and pass our pop up window contents
        operatorListview.setAdapter(new DropDownListAdapter(fragmentActivity, data, clickFunction));
        // some other visual settings
        popupWindow.setFocusable(true);
        // Width is read from the default display, so the popup is sized to the screen, not to the
        // anchor view: for a 1080 px width, 1080 × 0.83 = 896.4, which is cast to 896.
        Display display = fragmentActivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        operatorListview.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        operatorListview.requestLayout();
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth((int) (width * .83f));
        // The background drawable is set before the content view; the list view becomes the
        // popup's only content.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_shape));
        // set the list view as pop up window content
        popupWindow.setContentView(operatorListview);
        return popupWindow;
    }

    /**
     * Called only after checkValidation passed, so in multi-operator mode countryChoose and
     * operatorChoose are non-null here.
     */
    private void requestAddMobile() {

        String countryId;
        if(AppUtils.getAppType().oneOperator) {
            countryId = AppUtils.getAppType().countryId;
        }
        else {
            countryId = countryChoose.countryId;
        }

        String operatorId;
        if(AppUtils.getAppType().oneOperator){
            operatorId=AppUtils.getAppType().operatorId;

        }else {
            operatorId=operatorChoose.operatorId;

        }

        String msisdn = number.getText().toString();

        // Only one leading zero is removed: "0791234567" is sent as "791234567". Validation
        // already ran on the unstripped text.
        if(msisdn.startsWith("0")) {
            msisdn = msisdn.substring(1,msisdn.length());
        }
        // The parameter order is countryId, user id, operatorId, msisdn.
        new RestWebserviceTask(fragmentActivity, WebserviceType.ADD_MOBILE) {
            @Override
            public void onResponseReady(Object response, int status,
                                        boolean withLocalData, boolean requesterAlive) {
                if (response == null) {
                    SubMsisdnFragment.this.dismissLoadingDialog();
                } else {
                    SubMsisdnFragment.this.dismissLoadingDialog();
                    checkResponseAdd(response);
                }
            }
        }.execute(countryId, generalBean.getUserid(), operatorId, msisdn);
    }

    /**
     * The loading dialog is shown only when validation passes; the ADD_MOBILE callback dismisses
     * it.
     */
    private View.OnClickListener onSubmitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean flag = checkValidation();
            if (flag) {
                showLoadingDialog();
                requestAddMobile();
            }
        }
    };

    /**
     * For any GeneralResult the server message is shown as a toast. Only status 1 goes on to
     * verification, using mobileId as a string. Other response types are ignored.
     */
    private void checkResponseAdd(Object object) {
        if (object instanceof GeneralResult) {

            GeneralResult generalResult = (GeneralResult) object;
            Toast toast = getToast(getActivity(), generalResult.getMessage(fragmentActivity));
            toast.show();
            if (generalResult.status == 1) {
                showLoadingDialog();
                String mobileId = String.valueOf(generalResult.mobileId);
                requestVerify(generalBean, mobileId);
            }

        }
    }

    /**
     * Sends the user id and mobile id. The verify step receives the same mobile id so it can pass
     * it on to VerifyMsisdnFragment.
     */
    private void requestVerify(GeneralBean loginRequest, String moblieId) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE) {
            @Override
            public void onResponseReady(Object response, int status, boolean withLocalData, boolean requesterAlive) {
                if (response == null) {
                    SubMsisdnFragment.this.dismissLoadingDialog();
                } else {
                    SubMsisdnFragment.this.dismissLoadingDialog();
                    checkResponseVerify(response, moblieId);
                }
            }
        }.execute(loginRequest.getUserid(), moblieId);

    }

    private void checkResponseVerify(Object object, String moblieId) {

        if (object instanceof GeneralResult) {
            // The keyboard is hidden whatever the status, once the response is a GeneralResult.
            hideSoftKeyboard(fragmentActivity);
            GeneralResult generalResult = (GeneralResult) object;

            if (generalResult.status == 1) {
                // The back press comes before the transaction. On the non-"vda" path a second back
                // press follows, then the container content is replaced.
                getActivity().onBackPressed();
                Toast toast = getToast(getActivity(), getString(R.string.verification_msisdn_success));
                toast.show();
                // This local array holds only generalBean and shadows the argument array field.
                Parcelable[] parcelables = new Parcelable[]{generalBean};
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // With "vda" the verify fragment is added over tempContainer; otherwise it
                // replaces what is there. Either way the transaction goes on the back stack.
                if (vda != null && vda.equals("vda")) {
                    VerifyMsisdnFragment.setIsComeFromVideoDetailsActivity(vda);
                    fragmentTransaction.add(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelables, moblieId));
                } else {
                    getActivity().onBackPressed();
                    VerifyMsisdnFragment.setIsComeFromVideoDetailsActivity(null);
                    fragmentTransaction.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelables, moblieId));
                }
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            } else {
                Toast toast = getToast(getActivity(), generalResult.getMessage(getContext()));
                toast.show();
            }

        }
    }


    /**
     * One listener serves the country and operator fields and the popup rows, which receive it
     * through DropDownListAdapter. Rows are told apart by the id name.
     */
    View.OnClickListener clickFunction = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.country: {
                    countryflag = true;
                    operatorFlag = false;
                    // Kept in the field so the row branch can dismiss the popup that is currently
                    // open.
                    popupWindow = popupWindow(initListCountry());
                    popupWindow.showAsDropDown(v, 0, 0);
                    break;
                }
                case R.id.operator: {
                    countryflag = false;
                    operatorFlag = true;
                    popupWindow = popupWindow(initOperator());
                    popupWindow.showAsDropDown(v, 0, 0);
                    break;
                }


                // Setting countryflag to false at the end and never raising both flags together
                // means at most one branch runs per row click.
                case R.id.name: {
                    selectedItem = ((TextView) v).getText().toString();
                    if (countryflag) {
                        country.setText(selectedItem);
                        selectedItemCountry = selectedItem;
                        countryStr = selectedItem;
                        // A new country clears the operator choice and its text, then reloads
                        // operators under a loading dialog. getCountryChoose may return null if no
                        // name matches, and getOperatorCountry dereferences countryChoose.
                        countryChoose = getCountryChoose(selectedItem);
                        operatorChoose = null;
                        operator.setText("");
                        showLoadingDialog();
                        getOperatorCountry();
                        countryflag = false;

                    }
                    if (operatorFlag) {
                        operator.setText(selectedItem);
                        selectedItemOperator = selectedItem;
                        operatorStr = selectedItem;
                        operatorChoose = getOperatorChoose(selectedItem);
                        operatorFlag = false;

                    }
                    Context context = v.getContext();
                    popupWindow.dismiss();
                    Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                    // A 10 ms fade-in gives the tapped row brief feedback after the popup closes.
                    animation.setDuration(10);
                    v.startAnimation(animation);
                    break;
                }

                default:
                    break;

            }
        }
    };

    /**
     * The first failing check shows its toast, and the method returns false. Country and operator
     * are checked only in multi-operator mode. Number checks run in order: null text, digits only,
     * length at least 10, then the app type's operatorPrefix. For example, "07912" fails the
     * length check and "07a1234567" fails the digits check.
     */
    private boolean checkValidation() {
        boolean result = false;
        if(!AppUtils.getAppType().oneOperator) {
            if (countryChoose == null) {
                Toast toast = getToast(getActivity(), getString(R.string.choose_country));
                toast.show();
                return result;
            }
            if (operatorChoose == null) {
                Toast toast = getToast(getActivity(), getString(R.string.choose_operator));
                toast.show();
                return result;
            }
        }

        if (number.getText() == null) {
            Toast toast = getToast(getActivity(), getString(R.string.enter_number));
            toast.show();
        } else if (!isNumeric(number.getText().toString())) {
            Toast toast = getToast(getActivity(), getString(R.string.enter_valid_number));
            toast.show();
        } else if (number.getText().toString().length() < 10) {
            Toast toast = getToast(getActivity(), getString(R.string.enter_valid_number));
            toast.show();
        } else if(!number.getText().toString().startsWith(AppUtils.getAppType().operatorPrefix)){
            Toast toast = getToast(getActivity(), getString(R.string.kindly_enter_zain_phone));
            toast.show();
        }
        else {
            result = true;
        }
        return result;
    }

    /**
     * Used only on the raw EditText text, before any leading zero is removed.
     */
    private boolean isNumeric(String str) {
        // Accepts digits only: "0123" passes; "", "+12.5" and "12." fail.
        return str.matches("\\d+");  //match digits only.
    }

    /**
     * Maps popup text back to a Country by comparing it, ignoring case, with countryNameAr or
     * countryNameEn. The first match is returned. It returns null with a toast when the list or
     * item is missing, and null without a toast when nothing matches.
     */
    private Country getCountryChoose(String item) {

        if (countries == null || item == null) {
            Toast toast = getToast(getActivity(), getString(R.string.choose_country));
            toast.show();

        } else {
            for (Country country : countries) {
                if (country.countryNameAr.equalsIgnoreCase(item)||country.countryNameEn.equalsIgnoreCase(item)) {
                    return country;
                }
            }
        }

        return null;
    }

    /**
     * Same lookup for operators, using operatorNameAr and operatorNameEn. A null result leaves
     * operatorChoose unset, so submit asks for an operator.
     */
    private OperatorsCountry getOperatorChoose(String item) {

        if (operatorsCountries == null || item == null) {
            Toast toast = getToast(getActivity(), getString(R.string.choose_operator));
            toast.show();

        } else {
            for (OperatorsCountry operatorChoose : operatorsCountries) {
                if (operatorChoose.operatorNameAr.equalsIgnoreCase(item)||operatorChoose.operatorNameEn.equalsIgnoreCase(item)) {
                    return operatorChoose;
                }
            }
        }

        return null;

    }

    /**
     * Builds the bean only when none came in the arguments, copying each stored user field from
     * PreferencesManager. It runs in onCreate, where getContext() is used for every read.
     */
    private void prepareGeneralBean() {
        if (generalBean == null) {
            generalBean = new GeneralBean();
            generalBean.setLanguage(PreferencesManager.getUserLang(getContext()));
            generalBean.setCountry(PreferencesManager.getUserCountry(getContext()));
            generalBean.setUserid(PreferencesManager.getUserId(getContext()));
            generalBean.setAccounttype(PreferencesManager.getAccountType(getContext()));
            generalBean.setFname(PreferencesManager.getFName(getContext()));
            generalBean.setLname(PreferencesManager.getLName(getContext()));
            generalBean.setUseremail(PreferencesManager.getUserEmail(getContext()));
            generalBean.setUserphone(PreferencesManager.getUserPhone(getContext()));
            generalBean.setHavePrefered(PreferencesManager.getHavePreffered(getContext()));
            generalBean.setProfileImage(PreferencesManager.getProfileImage(getContext()));
            generalBean.setUserpoints(PreferencesManager.getUserPoint(getContext()));
            generalBean.setBirthdate(PreferencesManager.getBirthDay(getContext()));
            generalBean.setGendar(PreferencesManager.getUserGendar(getContext()));
            generalBean.setMusicSub(PreferencesManager.getMusicSub(getContext()));
            generalBean.setDname(PreferencesManager.getDName(getContext()));
            generalBean.setExpireDay(PreferencesManager.getExpireDate(getContext()));
            generalBean.setMobileVirefy(PreferencesManager.getMobileVerify(getContext()));
            generalBean.setIslamicSub(PreferencesManager.getIslamicSub(getContext()));
            generalBean.setCountryId(PreferencesManager.getCountryId(getContext()));
        }
    }


}
