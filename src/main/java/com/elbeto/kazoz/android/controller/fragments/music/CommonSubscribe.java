/*
 * Shows a subscription offer for one channel and lets the user accept it, decline it, or take a
 * full subscription instead. newInstance packs the channel id and screen name into arguments.
 * onViewCreated reads them back, wires and sizes the buttons, then calls checkSub, which asks the
 * CAN_SUB webservice which subscriptions exist and fills the price and charge texts from the entry
 * whose channel type matches. The fields daily, currencyString, type, subtype and fullSubId are
 * overwritten as the response loop runs, so the last matching entry decides what is shown. Each
 * button closes the screen with onBackPressed; yes and full subscription first post an EventBus
 * event.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.listeners.event.CommonSubscriptionEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubAppEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.CanSubResponse;
import com.elbeto.kazoz.android.view.custom.CustomTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommonSubscribe extends BaseFragment implements Tempcontainer {
    /**
     * Texts filled only by the checkSub response: price and charge describe the matching channel
     * entry, and full_price describes the platform-wide entry.
     */
    private CustomTextView price, charge, full_price;
    private String channelId, type, subtype, screenName;
    /**
     * Scratch values rebuilt for each response entry. daily changes meaning during one iteration:
     * first currency plus period for full_price, then period only for the charge text.
     */
    String currencyString, daily;
    private LinearLayout yes, no;
    private int screenWidth;
    private ChannelType channelType;
    private LinearLayout fullSubButton, fullSubLayout;
    /**
     * Id posted when the full-subscription button is clicked. It keeps this default unless a
     * response entry with platformChannel set arrives first.
     */
    private String fullSubId = "40";

    /**
     * Only the "child" and "screen_name" arguments are read back, in onViewCreated, where "child"
     * becomes channelId.
     */
    public static CommonSubscribe newInstance(Parcelable[] parcelables, String child, String screenName) {
        CommonSubscribe fragment = new CommonSubscribe();
        Bundle b = new Bundle();
        b.putParcelableArray("array_parcelable", parcelables);
        b.putString("child", child);
        b.putString("screen_name", screenName);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_video_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured before setUpView because that method sizes the yes and no buttons from this
        // width in pixels.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        channelId = getArguments().getString("child");
        screenName = getArguments().getString("screen_name");
        // The resolved type is compared with each response entry's getChannelType to choose which
        // entry fills the offer texts, and it selects the wording branch.
        channelType = ChannelType.getType(channelId);
        // Views must exist before setValue, because the webservice callback writes straight into
        // them.
        setUpView();
        setValue();
    }

    private void setValue() {
        checkSub();
    }

    private void setUpView() {
        full_price = (CustomTextView) root.findViewById(R.id.full_price);
        fullSubButton = (LinearLayout) root.findViewById(R.id.fullSubButton);
        price = (CustomTextView) root.findViewById(R.id.price);
        charge = (CustomTextView) root.findViewById(R.id.charge);
        yes = (LinearLayout) root.findViewById(R.id.yes);
        // The cast truncates. A 1080 px screen gives each button 270 px, and 1366 px gives 341.5,
        // stored as 341.
        yes.getLayoutParams().width = (int) (screenWidth * 0.25F);
        no = (LinearLayout) root.findViewById(R.id.no);
        no.getLayoutParams().width = (int) (screenWidth * 0.25F);
        attachClickListener(clickChoose, yes, no);
        // findViewById returns null when the inflated layout lacks this id, so the listener is
        // only attached if the button exists; yes and no are used without a check.
        if (fullSubButton != null) attachClickListener(clickChoose, fullSubButton);
        fullSubLayout = (LinearLayout) root.findViewById(R.id.full_sub_layout);
        if (fullSubLayout != null) fullSubLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Every handled id ends with onBackPressed. Where an event is sent, it is posted first, while
     * the fragment and its fields are still in place.
     */
    View.OnClickListener clickChoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fullSubButton:
                    // Sends whatever fullSubId holds at click time: the default before the
                    // response arrives, the platform entry's id after.
                    EventBus.getDefault().post(new SubAppEvent(fullSubId, true));
                    getActivity().onBackPressed();
                    break;
                case R.id.yes:
                    // Carries the channel id and screen name from the arguments, not anything from
                    // the webservice response.
                    EventBus.getDefault().post(new CommonSubscriptionEvent(channelId, screenName));
                    getActivity().onBackPressed();
                    break;
                case R.id.no:
                    getActivity().onBackPressed();
                    break;

            }

        }
    };

    /**
     * Shows a loading dialog, then runs the CAN_SUB request with the user id and country from
     * preferences. The callback dismisses the dialog before any check. On a null response nothing
     * else happens, so the texts keep their layout values.
     */
    public void checkSub() {
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.CAN_SUB) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean fromCache, boolean isStale) {
                dismissLoadingDialog();
                if (response != null) {
                    // Unchecked cast; the CAN_SUB response is taken to be a list of
                    // CanSubResponse.
                    List<CanSubResponse> canSubResponse = (List<CanSubResponse>) response;
                    for (int i = 0; i < canSubResponse.size(); i++) {
                        // The Zoom build uses a fixed resource. Otherwise the text joins currency
                        // and period in the user's language: English when the preference is "en",
                        // Arabic for anything else.
                        if (AppUtils.isZoomApp()) {
                            daily = getString(R.string.daily);
                        } else {
                            daily = (PreferencesManager.getUserLang(getContext()).equals("en")) ? canSubResponse.get(i).currencyEn + " " + canSubResponse.get(i).recurringPeriodEn : canSubResponse.get(i).currencyAr + " " + canSubResponse.get(i).recurringPeriodAr;
                        }
                        // A platform entry replaces fullSubId and the full_price text; if several
                        // entries are flagged, the last one wins. The price is truncated by
                        // intValue, then multiplied by the cost-point preference. Price 2.7 with
                        // cost point "0.5" gives 2 × 0.5 = 1.0, which is printed as "1.0".
                        if (canSubResponse.get(i).platformChannel) {
                            fullSubId = canSubResponse.get(i).id;
                            full_price.setText(getString(R.string.charge_note) + " " + (canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext()))) + " " + daily);
                        }
                        // Only the entry for this fragment's channel type sets the offer texts; a
                        // later matching entry overwrites an earlier one.
                        if (canSubResponse.get(i).getChannelType() == channelType) {
                            type = getString(channelType.name);
                            if (AppUtils.isZoomApp()) {
                                currencyString = getString(R.string.currency);
                                daily = getString(R.string.daily_text);
                            } else {
                                currencyString = (PreferencesManager.getUserLang(getContext()).equals("en")) ? canSubResponse.get(i).currencyEn : canSubResponse.get(i).currencyAr;
                                daily = (PreferencesManager.getUserLang(getContext()).equals("en")) ? canSubResponse.get(i).recurringPeriodEn : canSubResponse.get(i).recurringPeriodAr;
                            }
                            // RADIO has no break and falls through, so it gets the same subtype as
                            // GALLERY.
                            switch (channelType) {
                                case GAMES:
                                    subtype = getString(R.string.game);
                                    break;
                                case VIDEOS:
                                    subtype = getString(R.string.video_sub);
                                    break;
                                case RADIO:
                                case GALLERY:
                                    subtype = getString(R.string.gallery_single);
                            }

                            // English wording puts the type before the section word; every other
                            // language puts it after. The Zoom build multiplies by the user's
                            // cost-point preference and prints the raw double. Other builds use
                            // the entry's own pointCost, formatted with two decimals in the
                            // default locale. Price 3 with cost 0.1 prints "0.30000000000000004"
                            // raw but "0.30" formatted.
                            switch (channelType) {
                                case GAMES:
                                case GALLERY:
                                    if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                                        price.setText(getString(R.string.sub_to) + " " + type + " " + getString(R.string.section) + " " + getString(R.string.section_name) + " " + canSubResponse.get(i).limited + " " + subtype + " " + daily);
                                        if (AppUtils.isZoomApp()) {
                                            charge.setText(getString(R.string.charge_note) + " " + canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext())) + " " + currencyString + " " + daily);
                                        } else {
                                            charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f", (canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost))) + " " + currencyString + " " + daily);
                                        }
                                        charge.setVisibility(View.VISIBLE);
                                    } else {
                                        price.setText(getString(R.string.sub_to) + " " + getString(R.string.section) + " " + type + " " + getString(R.string.section_name) + " " + canSubResponse.get(i).limited + " " + subtype + " " + daily);
                                        if (AppUtils.isZoomApp()) {
                                            charge.setText(getString(R.string.charge_note) + " " + canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext())) + " " + currencyString + " " + daily);
                                        } else {
                                            charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f", (canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost))) + " " + currencyString + " " + daily);
                                        }
                                        charge.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // The radio wording omits the limit, subtype and period that the
                                // other types include, though the charge line still ends with the
                                // period.
                                case RADIO:
                                    if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                                        price.setText(getString(R.string.sub_to) + " " + type + " " + getString(R.string.section) + " " + getString(R.string.section_name_radio));
                                    } else {
                                        price.setText(getString(R.string.sub_to) + " " + getString(R.string.section) + " " + type + " " + getString(R.string.section_name_radio));
                                    }
                                    if (AppUtils.isZoomApp()) {
                                        charge.setText(getString(R.string.charge_note) + " " + (canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext()))) + " " + currencyString + " " + daily);
                                    } else {
                                        charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f", (canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost))) + " " + currencyString + " " + daily);
                                    }
                                    charge.setVisibility(View.VISIBLE);
                                    break;
                                // Same structure as games and gallery, but it uses the video
                                // section name.
                                case VIDEOS:
                                    if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                                        price.setText(getString(R.string.sub_to) + " " + type + " " + getString(R.string.section) + " " + getString(R.string.section_name_video) + " " + canSubResponse.get(i).limited + " " + subtype + " " + daily);
                                        if (AppUtils.isZoomApp()) {
                                            charge.setText(getString(R.string.charge_note) + " " + (canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext()))) + " " + currencyString + " " + daily);
                                        } else {
                                            charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f", (canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost))) + " " + currencyString + " " + daily);
                                        }
                                        charge.setVisibility(View.VISIBLE);
                                    } else {
                                        price.setText(getString(R.string.sub_to) + " " + getString(R.string.section) + " " + type + " " + getString(R.string.section_name_video) + " " + canSubResponse.get(i).limited + " " + type + " " + daily);
                                        if (AppUtils.isZoomApp()) {
                                            charge.setText(getString(R.string.charge_note) + " " + (canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext()))) + " " + currencyString + " " + daily);
                                        } else {
                                            charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f", (canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost))) + " " + currencyString + " " + daily);
                                        }
                                        charge.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                    }

                }
            }
        }.execute(PreferencesManager.getUserId(getContext()), PreferencesManager.getUserCountry(getContext()));

    }


}
