/*
 * Asks the user to confirm adding one track and sends the answer back through a result receiver.
 * The argument array is scanned by type in onCreate to find the receiver, a Track and a
 * TrackDetails. After the view is inflated, setUpView binds the image, title and two buttons, and
 * prepareView fills them. Accept sends result code 1 and decline sends 0, each with an
 * AcceptDeclineBean labelled "add". Either tap then pops the fragment off the back stack.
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

public class AddTrackModeFragment extends BaseFragment implements Tempcontainer{

    private static final String TAG = AddTrackModeFragment.class.getSimpleName();
    /*data*/
    private static final String ARG_CHID = "chid";
    private static final String ARG_LANG = "lang";
    private static final String ARG_TRACK = "track";
    /**
     * Bundle key for the AcceptDeclineBean that clickChoose hands to mReceiver.
     */
    private static final String ARG_FAVOURITE = "favourite";
    private static final String ARG_RECEIVER = "receiver";
    private static final String ARG_COUNTRY = "country";
    /*--*/
    private FragmentActivity fragmentActivity;
    private RoundedImageView track_img;
    private TextView track_name;
    private LinearLayout accept, decline;
    /**
     * Null unless the argument array contained a PlayListResultReceiver; without it the buttons
     * only close the screen.
     */
    private PlayListResultReceiver mReceiver;

    private TrackDetails trackDetails;
    /**
     * Takes precedence over trackDetails in prepareView when both are present.
     */
    private Track track;
    private String chid,lang,country;

    private Parcelable[] parcelables;

    public AddTrackModeFragment() {
        // Required empty public constructor
    }

    /**
     * Elements are matched by type in onCreate, so the caller may pass the receiver, Track and
     * TrackDetails in any order.
     */
    public static AddTrackModeFragment newInstance(Parcelable[] parcelables) {
        AddTrackModeFragment fragment = new AddTrackModeFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Only stores the three strings; with no track and no receiver, the screen shows nothing and
     * reports no choice.
     */
    public static AddTrackModeFragment newInstance(String chid, String country, String lang) {
        AddTrackModeFragment fragment = new AddTrackModeFragment();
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
        if (getArguments() != null) {
            chid = getArguments().getString(ARG_CHID);
            lang = getArguments().getString(ARG_LANG);
            country = getArguments().getString(ARG_COUNTRY);
            parcelables = getArguments().getParcelableArray("array_parcelable");
            // A repeated type keeps only its last occurrence, because each match replaces the
            // field.
            if (parcelables!=null){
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
        return inflater.inflate(R.layout.fragment_add_track_mode, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        //init views
        fragmentActivity = getActivity();//parent activity
        setUpView();
        prepareView(track,trackDetails);
    }
    /**
     * The Track path shows img, or imageUrl when img is null, plus nameEn; otherwise the
     * TrackDetails path shows postCoverImage and titleEn. With neither, the views keep their
     * layout defaults.
     */
    private void prepareView(Track track, TrackDetails trackDetails) {
        if (track != null){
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
     * Glide loads the URL as a bitmap with the no_image placeholder. setResource then rounds the
     * corners using the img_round dimension before setting the drawable.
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
                        // view here is the target's own view field, the same ImageView given as
                        // img.
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Needs root to be inflated already, so it must not be called before onCreateView has
     * returned.
     */
    private void setUpView() {
        //find view by id
        track_img = (RoundedImageView) root.findViewById(R.id.track_img);
        track_name = (TextView) root.findViewById(R.id.track_name);
        accept = (LinearLayout) root.findViewById(R.id.accept);
        decline = (LinearLayout) root.findViewById(R.id.decline);
        // One listener serves both layouts and branches on the clicked view's id.
        attachClickListener(clickChoose, accept, decline);
    }

    View.OnClickListener clickChoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle add = new Bundle();
            switch (v.getId()){
                case R.id.accept:
                    // true means accepted; "add" marks the answer as coming from this screen,
                    // where AddOfflineModeFragment uses "offline".
                    AcceptDeclineBean acceptDeclineBean = new AcceptDeclineBean(true,"add");
                    add.putParcelable(ARG_FAVOURITE, acceptDeclineBean);
                    if (mReceiver != null) {
                        // The receiver sees result code 1 for accept and 0 for decline; the bean
                        // repeats the choice as a boolean.
                        mReceiver.send(1, add);
                    }
                    // Closes the screen even when no receiver was supplied.
                    getFragmentManager().popBackStack();
                    break;
                case R.id.decline:
                    AcceptDeclineBean acceptDeclineBean2 = new AcceptDeclineBean(false,"add");
                    add.putParcelable(ARG_FAVOURITE, acceptDeclineBean2);
                    if (mReceiver != null) {
                        mReceiver.send(0, add);
                    }
                    getFragmentManager().popBackStack();
                    break;
            }
        }
    };
}
