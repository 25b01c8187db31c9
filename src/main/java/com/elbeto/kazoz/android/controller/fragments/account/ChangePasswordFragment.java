/*
 * Lets the signed-in user change their password through a form with the old password, the new one
 * and a confirmation. A tap on confirm copies the three texts into fields, validates them in order
 * and, only if they pass, sends CHANGE_PASSWORD with the stored user id, the old password and the
 * confirmation. A reply with status 1 shows a toast and goes back, and any other status marks the
 * old password as wrong. The back control just triggers the activity's back action.
 */
package com.elbeto.kazoz.android.controller.fragments.account;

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
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;

public class ChangePasswordFragment extends BaseFragment implements Tempcontainer {

    private LinearLayout back;
    private TextView confirm;
    private EditText oldPassword, newPassword, confirm_password;
    private String oldPass, newPass, confirmPass;
    private GeneralBean genralBean;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * The bean is stored under the key "parcelable", which onCreate reads back.
     */
    public static ChangePasswordFragment newInstance(GeneralBean genralBean) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putParcelable("parcelable", genralBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            genralBean = getArguments().getParcelable("parcelable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        oldPassword = (EditText) root.findViewById(R.id.old_password);
        newPassword = (EditText) root.findViewById(R.id.new_password);
        confirm_password = (EditText) root.findViewById(R.id.confirm_new_password);
        confirm = (TextView) root.findViewById(R.id.confirm);
        back = (LinearLayout) root.findViewById(R.id.back);


        // One listener serves both controls and tells them apart by view id.
        attachClickListener(function, confirm, back);
    }

    View.OnClickListener function = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    requestchangePassword();
                    break;
                case R.id.back:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    /**
     * The texts are copied into fields first because both checkValidation and sendRequest read
     * those fields. The loading dialog appears only once validation passes.
     */
    private void requestchangePassword() {

        oldPass = oldPassword.getText().toString();
        newPass = newPassword.getText().toString();
        confirmPass = confirm_password.getText().toString();

        boolean validation = checkValidation();

        if (validation) {
            showLoadingDialog();
            sendRequest();
        }

    }

    private void sendRequest() {

        // The user id comes from PreferencesManager, not from the bean. The confirmation is sent
        // as the new password; validation has already ensured it equals newPass.
        new RestWebserviceTask(getActivity(), WebserviceType.CHANGE_PASSWORD) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean consumedFromCache, boolean networkConnectionError) {

                // A null reply only closes the loading dialog, with no message to the user.
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        }.execute(PreferencesManager.getUserId(getActivity()), oldPass, confirmPass);

    }

    /**
     * The checks run in order, and the first failure sets its error, takes focus and stops the
     * rest, while fields that passed have their errors cleared. For example, old "abc" with new
     * "12345" fails the length check (5 < 6), so the confirmation is never checked. A mismatch
     * marks both new-password fields.
     */
    private boolean checkValidation() {

        boolean valid = false;

        if (oldPass.isEmpty()) {
            oldPassword.setError(getString(R.string.old_password_error));
            oldPassword.requestFocus();
        } else {
            oldPassword.setError(null);
            if (newPass.isEmpty()) {
                newPassword.setError(getString(R.string.new_password_error));
                newPassword.requestFocus();
            } else {

                newPassword.setError(null);
                if (newPass.length() < 6) {
                    newPassword.setError(getString(R.string.pass_policy_error));
                    newPassword.requestFocus();
                } else {

                    newPassword.setError(null);
                    if (confirmPass.isEmpty()) {
                        confirm_password.setError(getString(R.string.confirm_password_error));
                        confirm_password.requestFocus();
                    } else {
                        confirm_password.setError(null);
                        if (!newPass.equals(confirmPass)) {
                            newPassword.setError(getString(R.string.pass_match_error));
                            confirm_password.setError(getString(R.string.pass_match_error));
                            newPassword.requestFocus();
                        } else {
                            newPassword.setError(null);
                            confirm_password.setError(null);
                            valid = true;
                        }
                    }
                }
            }
        }
        return valid;
    }

    private void checkResponse(Object response) {

        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;

            // Any status other than 1 is shown as a wrong old password. A reply that is not a
            // GeneralResult is ignored.
            if (generalResult.status == 1) {
                getToast(getActivity(), getString(R.string.reset_password)).show();
                getActivity().onBackPressed();
            } else {
                oldPassword.setError(getString(R.string.wrong_old_password_error));
                oldPassword.requestFocus();
            }
        }
    }
}
