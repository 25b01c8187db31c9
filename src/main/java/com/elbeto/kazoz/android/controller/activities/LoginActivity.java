package com.elbeto.kazoz.android.controller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.login.LoginFragment;
import com.elbeto.kazoz.android.controller.fragments.registration.CountryListFragment;
import com.elbeto.kazoz.android.controller.interfaces.HasTwitter;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * The launcher. A stored user, or a "general" bean (sent back here after a language change or a
 * profile edit), goes straight on to MainActivity. Anyone else gets the login screens in
 * R.id.startContainer, starting with the country list until a country has been picked.
 */
public class LoginActivity extends BaseActivity implements HasTwitter {

    private TwitterAuthClient twitterAuthClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneralBean generalBean = getIntent().getParcelableExtra("general");
        String userId = PreferencesManager.getUserId(this);
        if (generalBean != null || userId != null) {
            if (generalBean != null && userId != null) {
                // The language may just have changed; the server keeps it for the user.
                new RestWebserviceTask(this, WebserviceType.SET_LANGUAGE).execute(userId, PreferencesManager.getUserLang(this));
            }
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("general", generalBean);
            startActivity(mainIntent);
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        twitterAuthClient = new TwitterAuthClient();
        if (savedInstanceState == null) {
            Fragment fragment = PreferencesManager.getCountryId(this) == null ? new CountryListFragment()
                    : LoginFragment.newInstance(PreferencesManager.getUserLang(this));
            getSupportFragmentManager().beginTransaction().replace(R.id.startContainer, fragment).commit();
        }
    }

    @Override
    public TwitterAuthClient getTwitterAuthClient() {
        return twitterAuthClient;
    }

    /**
     * The login screens ask for their permissions on this activity, so the answer is passed on to
     * them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
