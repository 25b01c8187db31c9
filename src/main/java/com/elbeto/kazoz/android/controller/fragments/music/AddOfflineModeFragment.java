/*
 * Shows a yes/no screen about taking one track offline and reports the answer to whoever opened
 * it. onCreate sorts the argument array by type into a PlayListResultReceiver, a Track and a
 * TrackDetails. onViewCreated then looks up the views and fills in the cover image and title. A
 * tap on accept or decline sends an AcceptDeclineBean labelled "offline" through the receiver,
 * with result code 1 or 0, and then pops the back stack. setUpView has to run before prepareView,
 * because prepareView writes into the views that setUpView finds.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.model.beans.apps.AcceptDeclineBean;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.TrackDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class AddOfflineModeFragment extends BaseFragment implements Tempcontainer{

    private static final String TAG = AddOfflineModeFragment.class.getSimpleName();
    /*data*/
    private static final String ARG_CHID = "chid";
    private static final String ARG_LANG = "lang";
    private static final String ARG_TRACK = "track";
    /**
     * Key under which clickChoose stores the AcceptDeclineBean in the Bundle it sends to
     * mReceiver.
     */
    private static final String ARG_FAVOURITE = "favourite";
    private static final String ARG_RECEIVER = "receiver";
    private static final String ARG_COUNTRY = "country";
    /*--*/
    private FragmentActivity fragmentActivity;
    private RoundedImageView track_img;
    private TextView track_name, track_auther;
    private LinearLayout accept, decline;
    /**
     * Taken from the argument array; it stays null when the array holds no receiver, and then a
     * tap only closes the screen.
     */
    private PlayListResultReceiver mReceiver;

    /**
     * When both a Track and a TrackDetails arrive, prepareView shows the Track and ignores this
     * one.
     */
    private TrackDetails trackDetails;
    private Track track;
    private String chid,lang,country;
    private Parcelable[] parcelables;

    public AddOfflineModeFragment() {
        // Required empty public constructor
    }
    /**
     * The array may hold a receiver, a Track and a TrackDetails in any order, because onCreate
     * tells them apart by runtime type rather than by position.
     */
    public static AddOfflineModeFragment newInstance(Parcelable[] parcelables) {
        AddOfflineModeFragment fragment = new AddOfflineModeFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * This variant passes no Track, TrackDetails or receiver, so prepareView leaves the views
     * unfilled and neither button reports anything.
     */
    public static AddOfflineModeFragment newInstance(String chid, String country, String lang) {
        AddOfflineModeFragment fragment = new AddOfflineModeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHID, chid);
        args.putString(ARG_LANG, lang);
        args.putString(ARG_COUNTRY, country);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built with the bare constructor; every
        // field then keeps its default.
        if (getArguments() != null) {
            chid = getArguments().getString(ARG_CHID);
            lang = getArguments().getString(ARG_LANG);
            country = getArguments().getString(ARG_COUNTRY);
            parcelables = getArguments().getParcelableArray("array_parcelable");
        if (parcelables!=null){
            // When two elements have the same type, the later one overwrites the earlier, since
            // each match just reassigns the field.
            for (Object object:parcelables){
                if (object instanceof PlayListResultReceiver) {
                    mReceiver = (PlayListResultReceiver) object;
                }else if (object instanceof Track){
                    track = (Track) object;
                }else  if (object instanceof TrackDetails){
                    trackDetails = (TrackDetails) object;
                }
            }
        }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_offline_mode, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        //init views
        fragmentActivity = getActivity();//parent activity
        // fragmentActivity must be set before prepareView, because loadImage hands it to
        // Glide.with and reads resources from it.
        setUpView();
        prepareView(track,trackDetails);
    }

    private void prepareView(Track track, TrackDetails trackDetails) {
        if (track != null){
            // Uses img when it is non-null and falls back to imageUrl otherwise; Glide receives
            // whichever is chosen, even if it is null.
            if (track.img != null){
                loadImage(track_img,track.img);
            }else {
                loadImage(track_img,track.imageUrl);
            }
            track_name.setText(track.nameEn);
        }else if (trackDetails != null){
            loadImage(track_img,trackDetails.postCoverImage);
            track_name.setText(trackDetails.titleEn);
        }
    }
    /**
     * Glide decodes the URL to a bitmap and shows no_image until then. setResource wraps the
     * result in a RoundedBitmapDrawable whose corner radius comes from the img_round dimension.
     */
    private void loadImage(final ImageView img, String iconUrl){
        Glide.with(fragmentActivity)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(new BitmapImageViewTarget(img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(fragmentActivity.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(fragmentActivity.getResources().getDimension(R.dimen.img_round));
                        // view is the field inherited from BitmapImageViewTarget, i.e. the img
                        // passed in.
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
    /**
     * Relies on root already holding the inflated layout, which onViewCreated guarantees by
     * running after onCreateView.
     */
    private void setUpView() {
        //find view by id
        track_img = (RoundedImageView) root.findViewById(R.id.track_img);
        track_name = (TextView) root.findViewById(R.id.track_name);
        track_auther = (TextView) root.findViewById(R.id.track_auther);
        accept = (LinearLayout) root.findViewById(R.id.accept);
        decline = (LinearLayout) root.findViewById(R.id.decline);
        // Both buttons share one listener, which tells them apart by view id.
        attachClickListener(clickChoose, accept, decline);
    }

    View.OnClickListener clickChoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle offline = new Bundle();
            // Views with any other id fall through the switch, so nothing is sent and the screen
            // stays open.
            switch (v.getId()){
                case R.id.accept:
                    // true marks acceptance; "offline" is the label that sets this screen's
                    // answers apart from AddTrackModeFragment's "add".
                    AcceptDeclineBean acceptDeclineBean = new AcceptDeclineBean(true,"offline");
                    offline.putParcelable(ARG_FAVOURITE, acceptDeclineBean);
                    if (mReceiver != null) {
                        mReceiver.send(1, offline);
                    }
                    // Runs whether or not a receiver exists, so the screen always closes after
                    // either tap.
                    getFragmentManager().popBackStack();
                    break;
                case R.id.decline:
                    AcceptDeclineBean acceptDeclineBean2 = new AcceptDeclineBean(false,"offline");
                    offline.putParcelable(ARG_FAVOURITE, acceptDeclineBean2);
                    if (mReceiver != null) {
                        mReceiver.send(0, offline);
                    }
                    getFragmentManager().popBackStack();
                    break;
            }
        }
    };
}
