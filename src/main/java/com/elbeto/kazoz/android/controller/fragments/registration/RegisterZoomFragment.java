/*
 * Shows the registration choice screen with phone, email and skip options wired to one click
 * listener. Phone and email swap the matching registration fragment into startContainer through
 * moveToFragment, passing true as its last argument. Skip opens MainActivity with no GeneralBean
 * extra and finishes the host activity.
 */
package com.elbeto.kazoz.android.controller.fragments.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.TempLogin;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;

public class RegisterZoomFragment extends BaseFragment implements TempLogin
{

    private static final String TAG = RegisterZoomFragment.class.getSimpleName();
    private LinearLayout emailReg, phoneReg, skip;
    private FragmentActivity fragmentActivity;
    private GeneralBean genralBean;

    /**
     * Attaches an empty argument bundle, since this screen needs no input.
     */
    public static RegisterZoomFragment newInstance() {
        RegisterZoomFragment fragment = new RegisterZoomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public RegisterZoomFragment() {
        // Required empty public constructor
    }

    // Called to have the fragment instantiate its user interface view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zoom_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentActivity = getActivity();
        setUpView();
    }

    private void setUpView()
    {
        emailReg = (LinearLayout) root.findViewById(R.id.emailReg);
        phoneReg = (LinearLayout) root.findViewById(R.id.phoneReg);
        skip = (LinearLayout) root.findViewById(R.id.skip);

        // All three options share clickFunction, which picks the action by view id.
        attachClickListener(clickFunction, emailReg, phoneReg, skip);
    }

    private View.OnClickListener clickFunction = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.phoneReg:
                    // Replaces this screen in startContainer with the phone registration flow.
                    moveToFragment(RegisterByMobileFragment.newInstance(), R.id.startContainer , true);
                    break;

                case R.id.emailReg:
                    moveToFragment(RegisterFragment.newInstance(), R.id.startContainer , true);
                    break;

                case R.id.skip:

                    // Unlike the skip in the verification screen, this intent carries no
                    // ARG_GENERAL extra.
                    Intent mainIntent = new Intent(fragmentActivity, MainActivity.class);
                    startActivity(mainIntent);
                    // Finishing the host activity keeps back navigation from returning to
                    // registration.
                    fragmentActivity.finish();

                    break;
            }
        }
    };
}
