/*
 * Shows a confirmation screen for subscribing to a video channel. It unpacks the channel or item
 * details passed as arguments, asks the CAN_SUB web service for subscription offers, and fills the
 * price, charge and full-subscription labels from the reply. The yes, no and full-subscription
 * buttons share one click listener. Confirming posts an EventBus event, chosen from the first
 * argument element and the vda marker, and then leaves the screen. Order matters: onCreate unpacks
 * the arguments, onViewCreated reads the screen width before setUpView sizes and binds the views,
 * and checkSub runs last because its callback writes into those views.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Handler;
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
import com.elbeto.kazoz.android.controller.listeners.event.SubVideoChannel;
import com.elbeto.kazoz.android.controller.listeners.event.VideoDetailsActivityBus;
import com.elbeto.kazoz.android.controller.listeners.event.VideoSubUnSub;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.CanSubResponse;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.view.custom.CustomTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubscribeVideoChannelFragment extends BaseFragment implements Tempcontainer {

    private LinearLayout yes        ;
    private LinearLayout no         ;
    private LinearLayout fullSubLayout;
    /**
     * Display width in pixels, read in onViewCreated before setUpView so that the yes and no
     * buttons can be sized from it.
     */
    private int secreenWidth;


    private DetailsVideoChannels detailsVideoChannels;
    private CustomTextView price    ;
    private CustomTextView full_price    ;
    private CustomTextView charge   ;
    private LinearLayout fullSubButton;

    /**
     * Value of the "VideoDetailsActivity" argument; it is null when the one-argument factory was
     * used. Only the exact string "vda" sends the yes button to the VideoDetailsActivityBus
     * branch.
     */
    private String vda;


    /**
     * Argument array kept after onCreate, because the yes handler decides which event to post from
     * its first element.
     */
    private Parcelable[] parcelables        ;
    /**
     * Period suffix appended to the charge texts. It is rebuilt for every response entry, so each
     * label uses the suffix computed in the same loop pass that writes it.
     */
    private String  daily;
    /**
     * Id sent with SubAppEvent by the full-subscription button. It starts as "40" and is replaced
     * by the id of any platformChannel entry that checkSub receives; with several such entries the
     * last one wins.
     */
    private String  fullSubId = "40";
    private ItemDetails itemDetails;



    /**
     * Stores the array under "array_parcelable", the key onCreate reads back. No
     * "VideoDetailsActivity" entry is written, so vda stays null.
     */
    public static SubscribeVideoChannelFragment
    newInstance(Parcelable[] parcelables) {
        SubscribeVideoChannelFragment fragment = new SubscribeVideoChannelFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Also stores the marker string. Passing "vda" makes the yes button post
     * VideoDetailsActivityBus unless the first array element is a DetailsVideoChannels.
     */
    public static SubscribeVideoChannelFragment
    newInstance(Parcelable[] parcelables, String videoDetailsActivity) {
        SubscribeVideoChannelFragment fragment = new SubscribeVideoChannelFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        args.putString("VideoDetailsActivity", videoDetailsActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables     = getArguments()
                    .getParcelableArray("array_parcelable");
            vda             = getArguments()
                    .getString         ("VideoDetailsActivity");
            // Picks out the two detail types by their runtime class and ignores any other element.
            // If the array holds several of one type, the last one is kept. Either field may stay
            // null, and checkSub tests for that.
            if (parcelables != null) {
                for (Parcelable object : parcelables) {
                    if (object instanceof DetailsVideoChannels) {
                        detailsVideoChannels = (DetailsVideoChannels) object;
                    } else
                    if (object instanceof ItemDetails) {
                        itemDetails = (ItemDetails)object;
                    }
                }
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_sub_video_channel, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        secreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        setUpView();
        // Called after setUpView because the response callback writes into price, charge and
        // full_price, which must already be bound.
        checkSub();
    }

    /**
     * Shows the loading dialog and runs the CAN_SUB task with the user id and country. The
     * callback closes the dialog in every case; a null response leaves every label and fullSubId
     * unchanged.
     */
    public void checkSub(){
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.CAN_SUB) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean fromCache, boolean freshness) {
                dismissLoadingDialog();
                if (response != null) {
                    // Each entry is handled on its own, in list order, so a later entry can
                    // overwrite text set by an earlier one.
                    List<CanSubResponse> canSubResponse = (List<CanSubResponse>) response;
                    for (int i = 0; i< canSubResponse.size(); i++){

                        // A Zoom build uses a fixed string. Otherwise the suffix is
                        // "currency/period" in the user's language: currencyEn "USD" with
                        // recurringPeriodEn "day" gives "USD/day". Any language other than "en"
                        // takes the Ar fields.
                        if (AppUtils.isZoomApp()) {
                            daily = getString(R.string.daily);
                        }else {

                            daily = PreferencesManager.getUserLang(getContext()).equals("en")?
                                    canSubResponse.get(i).currencyEn+"/"+canSubResponse.get(i).recurringPeriodEn :
                                    canSubResponse.get(i).currencyAr+"/"+canSubResponse.get(i).recurringPeriodAr;

                        }


                        // intValue truncates the price before it is multiplied by the cost-point
                        // preference, which is parsed as a double. For example, price 5.9 becomes
                        // 5, and with cost point "0.2" the label shows "1.0", unformatted.
                        if (canSubResponse.get(i).platformChannel){
                            fullSubId = canSubResponse.get(i).id;
                            full_price.setText(getString(R.string.charge_note)+" "+canSubResponse.get(i).price.intValue()* Double.valueOf(PreferencesManager.getCostPoint(getContext()))+" "+daily);
                        }



                        // Only the entry with id "29" fills price and charge. Channel details take
                        // precedence over item details; when both are null this entry changes
                        // nothing.
                        if (canSubResponse.get(i).id.equals("29")){
                            if (detailsVideoChannels != null ) {
                                String type = getString(R.string.video);
                                String subtype = getString(R.string.video_sub);

                                if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                                    // The channel price is trimmed and parsed as an integer, so
                                    // text such as "1.5" throws NumberFormatException. Zero means
                                    // free: charge is set to INVISIBLE, which keeps its space in
                                    // the layout.
                                    int p = Integer.parseInt(detailsVideoChannels.price.trim());

                                    if (p == 0) {
                                        price.setText(getString(R.string.price)+" "+getString(R.string.free));
                                        charge.setVisibility(View.INVISIBLE);
                                    } else {
                                        // For a paid channel the headline includes the entry's
                                        // limited value.
                                        price.setText(getString(R.string.sub_to)+" "+type+" "+getString(R.string.section) + " " + getString(R.string.section_name_video) + " " + canSubResponse.get(i).limited + " " +subtype+" ");


                                        // A Zoom build takes the cost point from preferences and
                                        // prints the product unformatted.
                                        if (AppUtils.isZoomApp()) {
                                            charge.setText(getString(R.string.charge_note) + " " + canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext())) + " " + daily);

                                        } else {

                                            // Otherwise the entry's own pointCost is used and the
                                            // result is rounded to two decimals. Price 3 with
                                            // pointCost "0.35" gives 1.0499… and is shown as
                                            // "1.05". The default locale decides the decimal
                                            // separator.
                                            charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f",canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost)) + " " + daily);
                                        }
                                        charge.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Same rules as the English branch; only the word order of the
                                    // headline differs.
                                    int p = Integer.parseInt(detailsVideoChannels.price.trim());

                                    if (p == 0) {
                                        price.setText(getString(R.string.price)+" "+getString(R.string.free));
                                        charge.setVisibility(View.INVISIBLE);
                                    } else {
                                        price.setText(getString(R.string.sub_to)+" "+getString(R.string.section)+" "+type+" " + getString(R.string.section_name_video) + " " + canSubResponse.get(i).limited + " " +type+" ");



                                        if (AppUtils.isZoomApp()) {
                                            charge.setText(getString(R.string.charge_note) + " " + canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext())) + " " + daily);

                                        } else {

                                            charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f",canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost)) + " " + daily);
                                        }
                                        charge.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else if (itemDetails != null){
                                String type = getActivity().getResources().getString(R.string.video);
                                String subtype = getActivity().getResources().getString(R.string.video_sub);
                                // A null channelCost leaves both labels untouched. The cost is
                                // parsed as a double, so "0.00" also counts as free.
                                if (itemDetails.channelCost != null) {
                                    if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                                        String cost = itemDetails.channelCost;
                                        if (Double.parseDouble(itemDetails.channelCost) == 0) {

                                            price.setText(getString(R.string.price)+" "+getString(R.string.free));
                                            charge.setVisibility(View.INVISIBLE);
                                        } else {

                                            price.setText(getString(R.string.sub_to)+" "+type+" "+getString(R.string.section) + " " + getString(R.string.section_name_video) + " " + canSubResponse.get(i).limited + " " +subtype+" ");

                                            if (AppUtils.isZoomApp()) {
                                                charge.setText(getString(R.string.charge_note) + " " + canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext())) + " " + daily);

                                            } else {
                                                charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f",canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost)) + " " + daily);
                                            }
                                            charge.setVisibility(View.VISIBLE);

                                        }
                                    } else {


                                        if (Double.parseDouble(itemDetails.channelCost) == 0) {

                                            price.setText(getString(R.string.price)+" "+getString(R.string.free));
                                            charge.setVisibility(View.INVISIBLE);
                                        } else {
                                            price.setText(getString(R.string.sub_to)+" "+getString(R.string.section)+" "+type+" " + getString(R.string.section_name_video) + " " + canSubResponse.get(i).limited + " " +type+" ");

                                            if (AppUtils.isZoomApp()) {
                                                charge.setText(getString(R.string.charge_note) + " " + canSubResponse.get(i).price.intValue() * Double.valueOf(PreferencesManager.getCostPoint(getContext())) + " " + daily);

                                            } else {

                                                charge.setText(getString(R.string.charge_note) + " " + canSubResponse.get(i).pointCost + " " + daily);
                                                charge.setText(getString(R.string.charge_note) + " " + String.format("%.2f",canSubResponse.get(i).price.intValue() * Double.valueOf(canSubResponse.get(i).pointCost)) + " " + daily);
                                            }
                                            charge.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }.execute(PreferencesManager.getUserId(getContext()),PreferencesManager.getUserCountry(getContext()));
    }

    /**
     * a method to set up the view and its components
     */
    private void setUpView() {
        // Views are looked up in root. The three text views must be bound here before the checkSub
        // response can arrive.
        full_price          = (CustomTextView)root.findViewById(R.id.full_price   );
        fullSubButton       = (LinearLayout)root.findViewById(R.id.fullSubButton   );
        price               = (CustomTextView)root.findViewById(R.id.price   );
        charge               = (CustomTextView)root.findViewById(R.id.charge   );
        yes                 = (LinearLayout)root.findViewById(R.id.yes          );
        // The width is written straight into the existing layout params before layout runs. For
        // example, a 1080 px screen gives 270 px per button.
        yes.getLayoutParams().width = (int)(secreenWidth*0.25f);
        no                  = (LinearLayout)root.findViewById(R.id.no           );
        no.getLayoutParams().width = (int)(secreenWidth*0.25f);
        attachClickListener(clickChoose, yes, no);

        // The layout may lack this button, so it is only wired up when it is present.
        if (fullSubButton!=null)
            attachClickListener(clickChoose, fullSubButton);

        fullSubLayout = (LinearLayout)root.findViewById(R.id.full_sub_layout);
        if (fullSubLayout != null) {
            fullSubLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned as a field initializer when the fragment is constructed, so it is ready before
     * setUpView passes it to attachClickListener.
     */
    View.OnClickListener clickChoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch(v.getId()){
                case R.id.no:{
                    // Leaves through the delayed back press rather than immediately.
                    backPressed();
                    break;
                }
                case R.id.yes:{


                    // Only the first array element posts an event and schedules a delayed back
                    // press.
                    for (Parcelable object : parcelables) {

                        // A channel-details first element posts SubVideoChannel(true). Any other
                        // first element falls to the vda test below.
                        if (object instanceof DetailsVideoChannels) {

                            EventBus.getDefault()
                                    .post(new SubVideoChannel(true));
                            backPressed();



                        } else {

                            if (vda != null && vda.equals("vda")) {
                                EventBus.getDefault().post(
                                        new VideoDetailsActivityBus("29","video"));
                                backPressed();
                            } else {
                                EventBus.getDefault()
                                        .post(new VideoSubUnSub(true));
                                backPressed();


                            }
                        }
                        break;
                    }
                    break;
                }
                case R.id.fullSubButton:{

                    // Sends whatever fullSubId holds at click time: the last platformChannel id,
                    // or "40" if none arrived. It goes back immediately, without the delay or the
                    // null check that backPressed uses.
                    EventBus.getDefault()
                            .post(new SubAppEvent(fullSubId,true));
                    getActivity().onBackPressed();

                }
            }
        }
    };
    /**
     * Posts to a Handler on the calling thread's looper, which is the main thread when called from
     * a click, and waits 200 ms. The activity is re-checked because the fragment may have been
     * detached in the meantime.
     */
    public void backPressed() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() != null)
                    getActivity().onBackPressed();

            }
        },200);
    }
}
