/*
 * Shows a prompt asking the user to log in or register, with an optional message line and a back
 * control. A caller may set a hint with setMessageHint before the view is built, and setUpView
 * then writes it into the message text. Login and register both open LoginActivity and finish the
 * current activity. Back pops the support back stack when it has entries and otherwise falls back
 * to the activity's own back handling.
 */
package com.elbeto.kazoz.android.controller.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AlertLoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlertLoginFragment extends BaseFragment implements Tempcontainer {
    private static final String TAG = AlertLoginFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    FragmentActivity fragmentActivity;
    private String mParam1;
    private String mParam2;
    /**
     * Empty by default, in which case the layout's own message text is kept.
     */
    private String messageHint = "";

    public String getMessageHint() {
        return messageHint;
    }

    public void setMessageHint(String messageHint) {
        this.messageHint = messageHint;
    }


    /**
     * Both strings are stored under ARG_PARAM1 and ARG_PARAM2 and read back into mParam1 and
     * mParam2 in onCreate.
     */
    public static AlertLoginFragment newInstance(String param1, String param2) {
        AlertLoginFragment fragment = new AlertLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AlertLoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured here, once the fragment is attached, because the click listener needs it for
        // the fragment manager and to start LoginActivity.
        fragmentActivity = getActivity();
        setUpView();
    }

    private void setUpView() {
        TextView login = (TextView) root.findViewById(R.id.login);
        TextView register = (TextView) root.findViewById(R.id.register);
        LinearLayout back = (LinearLayout) root.findViewById(R.id.back);
        TextView userMessage = (TextView) root.findViewById(R.id.user_message_hint);
        // The hint has to be set before onViewCreated; this check runs once, so a hint set later
        // is not shown.
        if (getMessageHint() != "") {
            userMessage.setText(getMessageHint());
        }
        // The one listener serves all three views and branches on the view id.
        attachClickListener(onClick, login, register, back);
    }

    /**
     * Created with the fragment but only attached in setUpView, by which point fragmentActivity
     * has been set.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fragmentManager = fragmentActivity
                    .getSupportFragmentManager();
            fragmentManager
                    .beginTransaction();
            switch (v.getId()) {
                case R.id.login:
                // Register falls through to login, so both open the same LoginActivity.
                case R.id.register:
                    Intent mainintent = new Intent(fragmentActivity, LoginActivity.class);
                    startActivity(mainintent);
                    // Finishing the host activity takes it off the task, so leaving LoginActivity
                    // does not return to this prompt.
                    getActivity().finish();
                    break;
                case R.id.back:
                    // With an empty back stack there is nothing to pop, so the activity handles
                    // back instead.
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentActivity.getSupportFragmentManager().popBackStack();
                    } else {
                        fragmentActivity.onBackPressed();
                    }
                    break;
            }
        }
    };

}
