/*
 * Lets the user ask for a password reset by email. The typed address is checked locally and then
 * sent to the FORGET_PASSWORD web service along with the user's language. Tapping confirm reads
 * the field into email_val and validates it; only on success does it show a loading dialog and
 * send the request. The response callback dismisses the dialog and passes any non-null response to
 * checkResponse. On status 1 that returns to the previous screen, and on any other status it
 * reports the address as invalid.
 */
package com.elbeto.kazoz.android.controller.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EmailForgetPasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EmailForgetPasswordFragment extends BaseFragment
        implements Tempcontainer, View.OnClickListener {
    private static final String TAG = EmailForgetPasswordFragment.class.getSimpleName();

    /**
     * Copy of the field text taken on each confirm tap; both validation and the request use this
     * copy.
     */
    private String email_val;
    private TextView confirm;
    private EditText email_address_val;

    private LinearLayout back;


    /**
     * Takes no arguments; the empty Bundle is set only so that getArguments() is non-null.
     */
    public static EmailForgetPasswordFragment newInstance() {
        EmailForgetPasswordFragment fragment = new EmailForgetPasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public EmailForgetPasswordFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        email_address_val = (EditText) root.findViewById(R.id.email_address_val);
        confirm = (TextView) root.findViewById(R.id.confirm);
        back = (LinearLayout) root.findViewById(R.id.back);
        attachClickListener(this, confirm, back);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                requestForgetPassword();
                break;
            case R.id.back:
                // Back hands off to the activity's back handling; as the last case it needs no
                // break.
                getActivity().onBackPressed();
        }
    }

    private void requestForgetPassword() {
        // Read again on every tap, so edits made after a failed attempt are picked up.
        email_val = email_address_val.getText().toString();

        if (checkValidation()) {
            // The dialog opened here is closed in onResponseReady on both the null and the
            // non-null path.
            showLoadingDialog();
            sendRequest();
        }
    }

    private void sendRequest() {


        // The execute arguments are the email and then the language from PreferencesManager, in
        // that order.
        new RestWebserviceTask(getActivity(), WebserviceType.FORGET_PASSWORD) {
            @Override
            public void onResponseReady(Object response,
                                        int responseCode, boolean isCached, boolean isNew) {
                // A null response only closes the dialog; no message is shown and the user can tap
                // confirm again.
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        }.execute(email_val, PreferencesManager.getUserLang(getContext()));

    }

    private boolean checkValidation() {
        boolean result = false;
        // Empty input gets email_error, and non-empty input that fails the pattern gets
        // invalid_email; the result is true only when both checks pass, and the error is then
        // cleared.
        if (email_val.isEmpty()) {
            email_address_val.setError(getString(R.string.email_error));
            email_address_val.requestFocus();
        } else {
            email_address_val.setError(null);
            if (!EmailForgetPasswordFragment.isEmailValid(email_val)) {
                email_address_val.setError(getString(R.string.invalid_email));
                email_address_val.requestFocus();
            } else {
                email_address_val.setError(null);
                result = true;
            }
        }
        return result;
    }

    private static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        // CASE_INSENSITIVE lets [A-Z] accept lowercase endings such as "org".
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        // matches() requires the whole string to fit the pattern, not just a part of it.
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    private void checkResponse(Object response) {
        // Responses of any other type are ignored and leave the screen as it is.
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            // On status 1, a toast confirms that the email was sent and the screen closes; on any
            // other status, the invalid-email message is shown and focus goes back to the field.
            if (generalResult.status == 1) {
                getToast(getActivity(), getString(R.string.forgot_password_email)).show();
                getActivity().onBackPressed();
            } else {
                getToast(getActivity(), getString(R.string.invalid_email)).show();
                email_address_val.requestFocus();
            }
        }

    }


}
