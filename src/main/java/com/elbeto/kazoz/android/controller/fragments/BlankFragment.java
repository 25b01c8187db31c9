/*
 * Inflates fragment_blank and, when arguments are present, stores their "chid" string and
 * "parcelable" GeneralBean in fields.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.MainContainer;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;

public class BlankFragment extends BaseFragment  implements MainContainer{
    private String chid;
    private GeneralBean generalBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, both fields stay null.
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

}
