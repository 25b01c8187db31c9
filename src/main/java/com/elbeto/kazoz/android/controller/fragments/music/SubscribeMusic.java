/*
 * Shows a subscription prompt with yes, no and full-subscription buttons, sizes the yes and no
 * buttons to the screen width, and fills the price texts from a CAN_SUB web service call made once
 * the view exists. Each click is turned into an EventBus event (SubAppEvent with the chosen
 * full-subscription id, or SubUnsubEvent), or into no event for no, and the prompt then closes
 * itself by pressing back. The service response sets both the displayed prices and the id that the
 * full-subscription button posts, so a click before the response arrives sends the field's initial
 * id.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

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
import com.elbeto.kazoz.android.controller.listeners.event.SubUnsubEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.CanSubResponse;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.view.custom.CustomTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubscribeMusic extends BaseFragment implements Tempcontainer
{

    /**
     * fullSubButton and fullSubLayout may be missing from the inflated layout, so setUpView
     * null-checks them, while yes and no are used without a check.
     */
    private LinearLayout yes, no, fullSubButton, fullSubLayout;
    private int screenWidth;
    /**
     * Currency-and-period suffix added to each price line; it is rebuilt for every response item
     * before that item's texts are set.
     */
    private String daily;
    private Parcelable[] parcelables;
    private CustomTextView full_price, price, charge;
    private ItemDetails itemDetails;
    private DetailsVideoChannels detailsVideoChannels;
    /**
     * Id posted by the full-subscription button; replaced by the id of each response item whose
     * platformChannel flag is set, so the last such item wins.
     */
    private String fullSubId = "40";

    // newInstance constructor for creating fragment with arguments
    public static SubscribeMusic newInstance(Parcelable[] parcelables) {
        SubscribeMusic fragmentFirst = new SubscribeMusic();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_video_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before setUpView because that method sizes yes and no from it.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        setUpView();
        // checkSub runs after setUpView so the text views it writes to are already looked up.
        checkSub();

    }

    /**
     * Shared by all three buttons; every branch ends in onBackPressed so the prompt closes after
     * any choice, and only the no button closes it without posting an event.
     */
    View.OnClickListener clickChoose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fullSubButton:
                    // Posts the service's platform-channel id if the CAN_SUB response has arrived,
                    // else the initial value.
                    EventBus.getDefault().post(new SubAppEvent(fullSubId, true));
                    getActivity().onBackPressed();
                    break;
                case R.id.yes:
                    EventBus.getDefault().post(new SubUnsubEvent(true));
                    getActivity().onBackPressed();
                    break;
                case R.id.no:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    private void setUpView() {
        full_price = root.findViewById(R.id.full_price);
        fullSubButton = root.findViewById(R.id.fullSubButton);

        price = root.findViewById(R.id.price);
        charge = root.findViewById(R.id.charge);

        yes = root.findViewById(R.id.yes);
        // Each button gets a quarter of the screen width, e.g. 1080 px gives (int) 270.0 = 270 px,
        // written into its existing layout params.
        yes.getLayoutParams().width = (int) (screenWidth * 0.25f);
        no = root.findViewById(R.id.no);
        no.getLayoutParams().width = (int) (screenWidth * 0.25f);
        attachClickListener(clickChoose, yes, no);

        if (fullSubButton != null)
            attachClickListener(clickChoose, fullSubButton);


        fullSubLayout = root.findViewById(R.id.full_sub_layout);
        // The full-subscription section is shown only in layouts that contain it.
        if (fullSubLayout != null) {
            fullSubLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading dialog and calls CAN_SUB with the stored user id and country; the callback
     * dismisses the dialog before looking at the result, so a null response also clears it.
     */
    public void checkSub() {

        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.CAN_SUB) {

            @Override
            public void onResponseReady(Object object, int code, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (object != null) {
                    // The CAN_SUB result is cast unchecked to a list of CanSubResponse; a null
                    // result leaves every text unchanged.
                    List<CanSubResponse> canSubResponse = (List<CanSubResponse>) object;

                    for (int i = 0; i < canSubResponse.size(); i++) {

                        // With AppUtils.isZoomApp() true the suffix is a fixed string; otherwise
                        // it is the item's currency and period, in English only when the stored
                        // language is exactly en and in Arabic for any other value.
                        if (AppUtils.isZoomApp())
                            daily = getString(R.string.daily);
                        else {
                            if (PreferencesManager.getUserLang(getContext()).equals("en"))
                                daily = canSubResponse.get(i).currencyEn + " " + canSubResponse.get(i).recurringPeriodEn;
                            else
                                daily = canSubResponse.get(i).currencyAr + " " + canSubResponse.get(i).recurringPeriodAr;
                        }
                        if (canSubResponse.get(i).platformChannel) {
                            fullSubId = canSubResponse.get(i).id;
                            // The amount is the integer part of price times the stored cost point,
                            // e.g. price 2.9 and cost point 0.5 give 2 * 0.5 = 1.0, printed by
                            // concatenation as 1.0.
                            full_price.setText(getString(R.string.charge_note) + " " +
                                    canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext()))
                                    + " " + daily);
                        }

                        if (AppUtils.isZoomApp())
                            daily = getString(R.string.daily);
                        else {
                            if (PreferencesManager.getUserLang(getContext()).equals("en"))
                                daily = canSubResponse.get(i).currencyEn + " " + canSubResponse.get(i).recurringPeriodEn;
                            else
                                daily = canSubResponse.get(i).currencyAr + " " + canSubResponse.get(i).recurringPeriodAr;
                        }

                        // Only the item with id 37 fills the price and charge texts and makes
                        // charge visible; without such an item both keep their layout defaults.
                        if (canSubResponse.get(i).id.equals("37")) {
                            charge.setVisibility(View.VISIBLE);
                            if (AppUtils.isZoomApp()) {
                                price.setText(getString(R.string.music_sub_txt) + " " + getString(R.string.day));
                                // The isZoomApp() branch prices the charge with the stored cost
                                // point, the same way as the full price.
                                charge.setText(getString(R.string.charge_note) + " " + canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext()))
                                        + " " + daily);
                            } else {

                                // Period text follows the stored language, with any value other
                                // than en showing the Arabic period.
                                if (!PreferencesManager.getUserLang(getActivity()).equals("en"))
                                    price.setText(getString(R.string.music_sub_txt) + " " + canSubResponse.get(i).recurringPeriodAr);
                                else
                                    price.setText(getString(R.string.music_sub_txt) + " " + canSubResponse.get(i).recurringPeriodEn);

                                // Otherwise the item's own pointCost is used and rounded to two
                                // decimals, e.g. price 3 and pointCost 0.25 give 0.75;
                                // String.format uses the default locale, so the decimal separator
                                // follows the device.
                                charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f", canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost))
                                        + " " + daily);
                            }
                        }
                    }
                }
            }
        }.execute(PreferencesManager.getUserId(getContext()), PreferencesManager.getUserCountry(getContext()));
    }
}
