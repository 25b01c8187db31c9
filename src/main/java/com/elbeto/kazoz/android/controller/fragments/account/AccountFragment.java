/*
 * Shows the user's profile: picture, name, point balance, contact, birth date and gender, read
 * from a GeneralBean and from stored preferences. The bean arrives inside a Parcelable array given
 * to newInstance; onCreate keeps the last GeneralBean it finds there, and onViewCreated binds the
 * views before filling them through setUpValue. Taps on the edit and music-preference labels
 * replace the R.id.tempContainer view with EditAccountFragment or FavouriteMusicStyleFragment, and
 * each replace is added to the back stack.
 */
package com.elbeto.kazoz.android.controller.fragments.account;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.music.FavouriteMusicStyleFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.UUID;

public class AccountFragment extends BaseFragment implements Tempcontainer, View.OnClickListener {

    private ImageView profile_image;
    private TextView coin_value, username, fullName, email_val, musicPrefTextView, month, day, year, gendar, edit;

    private GeneralBean generalBean;
    /**
     * Raw argument array; only its GeneralBean entry is used.
     */
    private Parcelable[] parcelables;


    public static AccountFragment newInstance(Parcelable[] parcelable) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // If several GeneralBean entries are present, the last one wins; the array must
                // hold at least one, since setUpValue reads the bean without a null check.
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
        return inflater.inflate(R.layout.fragment_account, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profile_image = (ImageView) root.findViewById(R.id.profile_image);
        username = (TextView) root.findViewById(R.id.username);
        fullName = (TextView) root.findViewById(R.id.full_name);
        coin_value = (TextView) root.findViewById(R.id.coin_value);
        email_val = (TextView) root.findViewById(R.id.email_val);
        musicPrefTextView = (TextView) root.findViewById(R.id.music_pref);
        month = (TextView) root.findViewById(R.id.month);
        day = (TextView) root.findViewById(R.id.day);
        year = (TextView) root.findViewById(R.id.year);
        gendar = (TextView) root.findViewById(R.id.gendar);
        edit = (TextView) root.findViewById(R.id.edit);

        // Both labels share this fragment's onClick, which tells them apart by view id.
        attachClickListener(this, edit, musicPrefTextView);

        setUpValue(generalBean);
    }

    private void setUpValue(GeneralBean generalBean) {
        // A fresh random signature together with skipMemoryCache makes Glide load the picture
        // again on every call instead of reusing a cached copy, so a changed profile image shows;
        // it is sized to 200 by 200, with no_image shown while it loads.
        Glide.with(getActivity()).load(PreferencesManager.getProfileImage(getActivity()))
                .asBitmap()
                .override(200, 200)
                .signature(new StringSignature(UUID.randomUUID().toString()))
                .placeholder(R.drawable.no_image)
                .skipMemoryCache(true)
                .into(profile_image);


        String usernameTxt = generalBean.getFname() + " " + generalBean.getLname();

        username.setText(usernameTxt);
        // The balance is read from preferences, the same value the songs tab writes after its
        // balance refresh.
        coin_value.setText(PreferencesManager.getUserPoint(getActivity()));
        // A stored mobile number is shown in place of the email; an empty string means no number
        // is stored.
        if (PreferencesManager.getMobileNumber(getContext()).equals("")) {
            email_val.setText(generalBean.getUseremail());
        } else {
            email_val.setText(PreferencesManager.getMobileNumber(getContext()));
        }

        fullName.setText("******");

        if (generalBean.getBirthdate() != null) {
            // The birth date is split as year/month/day, so "1990/05/17" gives year 1990, month 05
            // and day 17; fewer than three parts leaves the fields as inflated.
            String[] birth = generalBean.getBirthdate().split("/");
            if (birth.length >= 3) {
                month.setText(birth[1]);
                day.setText(birth[2]);
                year.setText(birth[0]);
            }
        }

        // For Arabic the stored gender is mapped through AppUtils.gendarMapping; otherwise it is
        // shown as stored.
        if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
            gendar.setText(AppUtils.gendarMapping(generalBean.getGendar()));
        } else {
            gendar.setText(generalBean.getGendar());
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.music_pref:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Passes the MUSIC channel's chid along with the bean to the preference screen.
                fragmentTransaction.replace(R.id.tempContainer, FavouriteMusicStyleFragment.newInstance(ChannelType.MUSIC.chid, generalBean));
                // addToBackStack lets Back undo the replace and return to this fragment.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.edit:
                // The edit screen takes the bean wrapped in an array, the same shape this
                // fragment's own newInstance accepts.
                Parcelable[] parcelables = {generalBean};

                FragmentManager fragmentManager1 = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                fragmentTransaction1.replace(R.id.tempContainer, EditAccountFragment.newInstance(parcelables));
                fragmentTransaction1.addToBackStack(null);
                fragmentTransaction1.commit();
                break;
        }

    }
}
