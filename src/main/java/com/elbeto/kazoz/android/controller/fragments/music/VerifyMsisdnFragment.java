/*
 * Asks the user for a verification code and sends it, with the mobile id from the arguments, to
 * the VERIFY_MOBILE_CODE web service. The submit click rejects an empty code with a field error;
 * otherwise it shows the loading dialog and starts the request. The callback dismisses the dialog
 * and handles the result only while the fragment is still added. A GeneralResult with status 1
 * shows a success toast, posts ApplyVideoDetailsActivityRequest on EventBus and presses back
 * twice, while any other status shows an invalid-code toast.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.listeners.event.ApplyVideoDetailsActivityRequest;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;

import org.greenrobot.eventbus.EventBus;

public class VerifyMsisdnFragment extends BaseFragment implements Tempcontainer {

    private static final String ARG_MOBILEID = "mobile_id";
    /**
     * Static, so a single value is shared by all instances and outlives any one fragment; within
     * this class it is set and read only through the static accessors.
     */
    private static String isComeFromVideoDetailsActivity = null;
    private EditText code;
    private TextView verify;
    private String codeVal;
    private String mobileId;
    private GeneralBean generalBean;
    private Parcelable[] parcelables;
    private FragmentActivity fragmentActivity;

    public static String getIsComeFromVideoDetailsActivity() {
        return isComeFromVideoDetailsActivity;
    }

    public static void setIsComeFromVideoDetailsActivity(String isComeFromVideoDetailsActivity) {
        VerifyMsisdnFragment.isComeFromVideoDetailsActivity = isComeFromVideoDetailsActivity;
    }

    public static VerifyMsisdnFragment newInstance(Parcelable[] parcelables, String mobileId) {
        VerifyMsisdnFragment f = new VerifyMsisdnFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("parcelable", parcelables);
        args.putString(ARG_MOBILEID, mobileId);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the argument is absent mobileId stays null and is sent as is.
        if (getArguments() != null) {
            mobileId = getArguments().getString(ARG_MOBILEID);
            parcelables = getArguments().getParcelableArray("parcelable");

            if (parcelables != null) {
                // If the array holds several GeneralBean entries, the last one wins.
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
        return inflater.inflate(R.layout.fragment_verify_msisdn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity is kept for the web service task and for hiding the keyboard.
        fragmentActivity = getActivity();
        setUpView();
    }

    private View.OnClickListener onSubmitClick = new View.OnClickListener() {
        public void onClick(View view) {

            // The text is copied into codeVal first, so checkValidation and sendRequest both see
            // the same value.
            codeVal = code.getText().toString();

            boolean valid = checkValidation();
            if (valid) {

                showLoadingDialog();
                sendRequest();
            }
        }
    };

    private boolean checkValidation() {
        boolean valid = true;

        // Only an empty string fails; whitespace-only input passes and is sent.
        if (codeVal.isEmpty()) {
            code.setError(getString(R.string.enter_code));
            valid = false;
        }

        return valid;
    }

    private void setUpView() {
        code = root.findViewById(R.id.code);
        verify = root.findViewById(R.id.verify);
        verify.setOnClickListener(onSubmitClick);
    }

    private void sendRequest() {

        // execute passes codeVal first and mobileId second, and the task takes them by position.
        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE_CODE) {
            @Override
            public void onResponseReady(Object object, int code, boolean isCached, boolean isNew) {

                // The dialog is dismissed in both branches, so the one opened by the submit click
                // always closes.
                if (object == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    // The screen may be gone by now, e.g. when the activity was recreated.
                    if (isAdded())
                        checkResponseVerifycode(object);
                }
            }

        }.execute(codeVal, mobileId);
    }


    private void checkResponseVerifycode(Object object) {

        // The keyboard is hidden for every result; a result that is not a GeneralResult does
        // nothing further.
        hideSoftKeyboard(fragmentActivity);

        if (object instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) object;

            if (generalResult.status == 1) {
                getToast(getActivity(), getString(R.string.valid_verification_code)).show();
                EventBus.getDefault().post(new ApplyVideoDetailsActivityRequest());

                // Two back presses leave this screen and the one beneath it; the event is posted
                // before either is popped.
                getActivity().onBackPressed();
                getActivity().onBackPressed();

            } else {
                getToast(getActivity(), getString(R.string.invalid_verification_code)).show();
            }


        }
    }
}
