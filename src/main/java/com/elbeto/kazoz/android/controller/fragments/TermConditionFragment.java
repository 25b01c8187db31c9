/*
 * Shows the terms and conditions text fetched from the web service, in Arabic or English according
 * to the stored user language, with a back button that hands off to the activity's back handling.
 * newInstance packs the parcelables under "array_parcelable", onCreate picks out the GeneralBean,
 * and onViewCreated finds the views, shows a loading dialog and starts the GET_TERMS request,
 * whose callback closes the dialog and fills the text.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Terms;

public class TermConditionFragment extends BaseFragment implements Tempcontainer {
    private static final String TAG = TermConditionFragment.class.getSimpleName();
    private GeneralBean generalBean;
    private TextView term;
    private LinearLayout back;
    private Parcelable[] parcelables;
    private FragmentActivity fragmentActivity;

    /**
     * The key must match the one onCreate reads.
     */
    public static TermConditionFragment newInstance(Parcelable[] parcelables){
        TermConditionFragment termConditionFragment=new TermConditionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("array_parcelable", parcelables);
        termConditionFragment.setArguments(bundle);
        return termConditionFragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflating the view
        fragmentActivity = getActivity();
        return inflater.inflate(R.layout.fragment_term_condition, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView();
        // The dialog opens before the request starts, and both branches of the callback close it,
        // so a null response still closes it.
        showLoadingDialog();
        requestTerm();
    }

    private void setUpView(){
        term = (TextView)root.findViewById(R.id.term);
        back=(LinearLayout)root.findViewById(R.id.back);
        attachClickListener(function, back);
    }

    private void requestTerm(){
        new RestWebserviceTask(fragmentActivity,
                WebserviceType.GET_TERMS) {

            @Override
            public void onResponseReady(Object response, int responseCode,
                                        boolean rebuiltFromCache, boolean responseAsNew) {
                // On a null response the text view keeps whatever the layout gives it.
                if (response == null) {
                    TermConditionFragment.this.dismissLoadingDialog();
                }
                else {
                    TermConditionFragment.this.dismissLoadingDialog();
                    Terms terms = (Terms) response;
                    TermConditionFragment.this.setTerm(terms);
                }
            }
        }.execute();
    }

    /**
     * "ar" picks the Arabic text and any other language the English one; a missing version shows
     * the literal text "null", otherwise the HTML is rendered with Html.fromHtml.
     */
    private void setTerm(Terms terms){
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")){
            if (terms.termsAr!=null){
            term.setText(Html.fromHtml(terms.termsAr));
            }else {
                term.setText("null");
            }
        }else {
            if (terms.termsEn!=null){
                term.setText(Html.fromHtml(terms.termsEn));
            }else {
                term.setText("null");
            }

        }
    }

    /**
     * Shared click listener; only the back view's id is handled, and any other id does nothing.
     */
    View.OnClickListener function = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.back:


                    fragmentActivity.onBackPressed();

                    break;

            }
        }
    };
}
