/*
 * Shows two checkable flags for choosing between Arabic and English, with the stored preference
 * pre-checked. Tapping either flag saves the language code to PreferencesManager and to the
 * GeneralBean taken from the arguments, starts LoginActivity with that bean under "general", and
 * finishes the current activity.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;

public class SelectLanguageFragment extends BaseFragment implements Tempcontainer {

    /**
     * Arguments arrive as a Parcelable array; onCreate keeps the last GeneralBean found in it and
     * ignores every other entry.
     */
    private Parcelable[] parcelables;
    private GeneralBean generalBean;
    private CheckableImageView arabic, english;
    private FragmentActivity fragmentActivity;

    public static SelectLanguageFragment newInstance(Parcelable[] parcelables) {
        SelectLanguageFragment fragment = new SelectLanguageFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_language, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        setupView();
    }

    private void setupView() {
        arabic = (CheckableImageView) root.findViewById(R.id.arabic);
        english = (CheckableImageView) root.findViewById(R.id.english);
        attachClickListener(selectLang, arabic, english);
        final String userLang = PreferencesManager.getUserLang(getContext());
        // Any stored value other than "en" checks Arabic, so Arabic is the fallback.
        if (userLang.equals("en")) {
            english.setChecked(true);
        } else {
            arabic.setChecked(true);
        }
    }

    /**
     * Field initializers run at construction, before onViewCreated, so this listener already
     * exists when setupView attaches it. The flag fields it uses are assigned in setupView before
     * any tap can reach it.
     */
    View.OnClickListener selectLang = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.arabic:
                    // Each branch toggles its flag, writes the code to preferences and to the
                    // bean, and relaunches login. Finishing the activity removes it from the back
                    // stack, so Back does not return to this screen.
                    arabic.toggle();
                    PreferencesManager.setUserLang(fragmentActivity, "ar");
                    generalBean.setLanguage("ar");
                    Intent mainIntent = new Intent(fragmentActivity, LoginActivity.class);
                    mainIntent.putExtra("general", generalBean);
                    startActivity(mainIntent);
                    fragmentActivity.finish();
                    break;
                case R.id.english:
                    english.toggle();
                    PreferencesManager.setUserLang(fragmentActivity, "en");
                    generalBean.setLanguage("en");
                    mainIntent = new Intent(fragmentActivity, LoginActivity.class);
                    mainIntent.putExtra("general", generalBean);
                    startActivity(mainIntent);
                    fragmentActivity.finish();
                    break;
            }
        }
    };
}
