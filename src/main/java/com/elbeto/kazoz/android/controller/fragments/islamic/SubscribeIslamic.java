/*
 * Shows the Islamic channel subscription confirmation, with yes and no buttons and an optional
 * full-subscription button. onViewCreated reads the screen width to size the buttons. checkSub
 * then calls CAN_SUB with the user id and country and fills the price, charge and full-price texts
 * from the response entries. Yes posts SubUnsubIslamicEvent(true), the full button posts
 * SubAppEvent with fullSubId, and every button then closes the screen through a back press.
 */
package com.elbeto.kazoz.android.controller.fragments.islamic;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.listeners.event.SubAppEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubUnsubIslamicEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.CanSubResponse;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.view.custom.CustomTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubscribeIslamic extends BaseFragment implements Tempcontainer {
    /**
     * This starts at a default and is replaced by the id of any platformChannel entry in the
     * CAN_SUB response. A tap on the full button before the response arrives sends the default.
     */
    private String fullSubId = "40";
    private LinearLayout yes,no,fullSubButton,fullSubLayout;
    private int screenWidth;
    private CustomTextView price,charge,full_price;
    /**
     * Recomputed for each response entry, so each price line uses that entry's own currency and
     * period.
     */
    private String daily;

    private Parcelable[] parcelables;
    private DetailsVideoChannels detailsVideoChannels;
    private ItemDetails itemDetails;
    /**
     * The array is stored under "array_parcelable".
     */
    public static SubscribeIslamic newInstance(Parcelable[] parcelables) {
        SubscribeIslamic subscribeVideoChannel = new SubscribeIslamic();
        Bundle args=new Bundle();
        args.putParcelableArray("array_parcelable",parcelables);
        subscribeVideoChannel.setArguments(args);
        return subscribeVideoChannel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_video_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The width is in pixels. setUpView gives yes and no a quarter of it each, for example 270
        // px on a 1080 px display.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        setUpView();
        checkSub();
    }

    private void setUpView() {
        price=root.findViewById(R.id.price);
        charge=root.findViewById(R.id.charge);
        full_price=root.findViewById(R.id.full_price);

        fullSubButton=root.findViewById(R.id.fullSubButton);
        fullSubLayout=root.findViewById(R.id.full_sub_layout);
        // The layout may lack the full-subscription views, so they are null-checked before use.
        if (fullSubLayout!=null)fullSubLayout.setVisibility(View.VISIBLE);

        yes = (LinearLayout) root.findViewById(R.id.yes);
        yes.getLayoutParams().width = ((int) (screenWidth * 0.25f));
        no =(LinearLayout)  root.findViewById(R.id.no);
        no.getLayoutParams().width = ((int) (screenWidth * 0.25f));

        // clickChoose handles all three buttons and tells them apart by view id.
        attachClickListener(clickChoose, yes,no);
        if (fullSubButton!=null)
            attachClickListener(clickChoose,fullSubButton);
    }

    View.OnClickListener clickChoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fullSubButton:
                    // Posts the current fullSubId with true, then closes the screen.
                    EventBus.getDefault().post(new SubAppEvent(fullSubId,true));
                    getActivity().onBackPressed();
                    break;
                case R.id.yes:
                    EventBus.getDefault().post(new SubUnsubIslamicEvent(true));
                    getActivity().onBackPressed();
                    break;
                case R.id.no:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };
    public void  checkSub(){
            // The loading dialog is dismissed on every response, null included, before anything
            // else runs.
            showLoadingDialog();

        new RestWebserviceTask(getActivity(), WebserviceType.CAN_SUB) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                // The screen may be gone by now, e.g. when the activity was recreated.
                if (response != null && isAdded()) {
                    List<CanSubResponse> canSubResponse = (List<CanSubResponse>) response;
                    // Each entry may set the full-price text, the channel price and charge, or
                    // neither.
                    for (int i = 0; i < canSubResponse.size(); i++) {
                        // The Zoom build uses a fixed daily string. Otherwise the English currency
                        // and period are used when the language is "en", and the Arabic fields for
                        // any other language.
                        if (AppUtils.isZoomApp()) {
                            daily=getString(R.string.daily);
                        }else {
                            daily=PreferencesManager.getUserLang(getContext()).equals("en")
                                    ?canSubResponse.get(i).currencyEn+" "+canSubResponse.get(i).recurringPeriodEn:
                                    canSubResponse.get(i).currencyAr+" "+canSubResponse.get(i).recurringPeriodAr;
                        }


                        // The full price is price.intValue() times the stored cost point. For
                        // example, price 2.9 gives 2, and with a cost point of "1.5" the text
                        // shows 3.0, since a double is joined to the string.
                        if (canSubResponse.get(i).platformChannel){
                            fullSubId=canSubResponse.get(i).id;
                            full_price.setText(getString(R.string.charge_note)+" "+canSubResponse.get(i).price.intValue()*Double.valueOf(PreferencesManager.getCostPoint(getContext()))+" "+daily);

                        }
                        // Only the entry with id "108" fills the channel price and charge. The
                        // Zoom build multiplies by the stored cost point; other builds use the
                        // entry's pointCost with two decimals, so price 3 and pointCost 0.5 show
                        // 1.50.
                        if (canSubResponse.get(i).id.equals("108")) {
                            if (AppUtils.isZoomApp()) {
                                price.setText(getString(R.string.islamic_sub_txt) + " " + getString(R.string.day));
                                charge.setText(getString(R.string.charge_note) + " " + canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext())) + " " + daily);
                            }else {
                                if (PreferencesManager.getUserLang(getActivity()).equals("en"))
                                    price.setText(getString(R.string.islamic_sub_txt)+" "+canSubResponse.get(i).recurringPeriodEn);
                                else
                                    price.setText(getString(R.string.islamic_sub_txt)+" "+canSubResponse.get(i).recurringPeriodAr);
                                charge.setText(getString(R.string.charge_note)+" "+String.format("%.2f", Double.valueOf(canSubResponse.get(i).price.intValue()*Double.valueOf(canSubResponse.get(i).pointCost)))+" "+daily);
                            }
                            // The charge becomes visible only when that entry is present;
                            // otherwise it keeps its visibility from the layout.
                            charge.setVisibility(View.VISIBLE);
                        }
                    }

                 }
                }

        }.execute(PreferencesManager.getUserId(getContext()), PreferencesManager.getUserCountry(getContext()));
    }
}
