/*
 * Each screen built on this class sets its locale from the stored language code when created, so a
 * subclass that calls setContentView after super.onCreate gets layouts in that language.
 */
package com.elbeto.kazoz.android.controller.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.view.dialogs.LoadingDialog;

import java.util.Locale;

/**
 * Every screen shows its texts in the language chosen in SelectLanguageFragment ("ar" or "en"),
 * and owns one loading dialog, shown and hidden like the fragments' own.
 */
public class BaseActivity extends AppCompatActivity {

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locale locale = new Locale(PreferencesManager.getUserLang(this));
        // Setting the default locale as well makes locale-dependent formatting elsewhere follow
        // the same language.
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = locale;
        // Strings loaded after this come from the chosen language's resources.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    protected void showLoadingDialog() {
        // Built on first use, then reused; with setCancelable(false), the back key cannot dismiss
        // it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        // Calling this before any show does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
