/*
 * Shows one track for confirmation and, if the user accepts, asks the server to add it to a
 * playlist. onCreate unpacks the argument array, the result receiver and the channel id.
 * onViewCreated then binds the views and fills in the cover and title from the search item or
 * track that was passed. Accept runs the ADD_PLAYLIST_TRACKS request; its answer shows a toast,
 * tells the receiver on success, reopens the playlist page and steps back. Decline only pops the
 * back stack.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.AcceptDeclineBean;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class PlayListAddTrackModeFragment extends BaseFragment implements Tempcontainer {

    private static final String TAG = AddTrackModeFragment.class.getSimpleName();
    private static final String ARG_RECEIVER = "receiver";
    private static final String ARG_FAVOURITE = "favourite";
    /**
     * The hosting activity, captured in onViewCreated. The request, the toasts, image loading and
     * back navigation all use it, so none of them can run before the view exists.
     */
    private FragmentActivity fragmentActivity;
    private LinearLayout accept, decline;

    private RoundedImageView track_img;
    private TextView track_name;

    private Parcelable[] parcelables;
    private PlayListItem playListItem;
    private GeneralBean generalBean;
    private MainSearchItem mainSearchItem;
    private Track track;
    /**
     * Server id of the track to add, taken from the MainSearchItem's postId or the Track's id.
     * When both are passed, the one later in the argument array wins.
     */
    private String trackId;
    /**
     * May be null, in which case a successful add is not reported back to the picking list.
     */
    private PlayListResultReceiver mReceiver;
    private String chid;

    /**
     * The array may hold a PlayListItem, a GeneralBean and either a MainSearchItem or a Track, in
     * any order. Elements of any other type are ignored. chid is the playlist's channel, which the
     * reopened playlist page keeps.
     */
    public static PlayListAddTrackModeFragment newInstance(Parcelable[] parcelables, PlayListResultReceiver receiver, String chid) {
        PlayListAddTrackModeFragment fragment = new PlayListAddTrackModeFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        args.putParcelable(ARG_RECEIVER, receiver);
        args.putString("chid", chid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Elements are unpacked by runtime type, so the caller's array order does not matter.
            // A missing item simply leaves its field null.
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                for (Parcelable object : parcelables) {
                    if (object instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) object;
                        trackId = mainSearchItem.postId;
                    } else if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof PlayListItem) {
                        playListItem = (PlayListItem) object;
                    } else if (object instanceof Track) {
                        track = (Track) object;
                        trackId = track.id;
                    }
                }
            }

            mReceiver = getArguments().getParcelable(ARG_RECEIVER);
            chid = getArguments().getString("chid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_add_track_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        fragmentActivity = getActivity();
        // Views must be bound before prepareViewSearch or prepareViewTrack write into them. If
        // both items were passed, the track's image and name are applied last and stay.
        setUpView();
        if (mainSearchItem != null)
            prepareViewSearch(mainSearchItem);
        if (track != null)
            prepareViewTrack(track);
    }

    private void sendRequest(final PlayListItem playListItem, final String id) {
        // Executes with the playlist id followed by the track id. A null result leaves the sheet
        // open with nothing shown.
        new RestWebserviceTask(fragmentActivity, WebserviceType.ADD_PLAYLIST_TRACKS) {
            @Override
            public void onResponseReady(Object result, int resultCode, boolean isOffline, boolean isCachedResult) {
                if (result != null) {
                    checkResponse(result);
                }
            }
        }.execute(playListItem.id, id);
    }

    private void checkResponse(Object result) {
        if (result instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) result;
            // Status 1 shows the localized message and notifies the receiver. Status 0 shows only
            // the English message. Both then return to the playlist page. Any other status, or a
            // result that is not a GeneralResult, leaves the sheet as it is.
            if (generalResult.status == 1) {
                // The English message is used only for the exact code "en"; every other language
                // setting gets the Arabic text.
                if (PreferencesManager.getUserLang(fragmentActivity).equals("en"))
                    getToast(fragmentActivity, generalResult.msg).show();
                else
                    getToast(fragmentActivity, generalResult.msgAr).show();
                // The list the track was picked from marks it added.
                if (mReceiver != null) {
                    Bundle add = new Bundle();
                    // Result code 1 with an AcceptDeclineBean flagged true and typed "add" is the
                    // exact combination the picking list checks before changing its row.
                    add.putParcelable(ARG_FAVOURITE, new AcceptDeclineBean(true, "add"));
                    mReceiver.send(1, add);
                }
                // The playlist page is rebuilt from the same playlist and user bean with the saved
                // channel id, so it shows the playlist the track was just added to.
                Parcelable[] parcelables = new Parcelable[]{playListItem, generalBean};
                Fragment fragment = AddTracksPlayListFragment.newInstance(parcelables, chid);
                moveToChildFragment(fragment, R.id.container, false);
                // The back action is triggered only after the new page has been placed into
                // R.id.container.
                fragmentActivity.onBackPressed();
            } else if (generalResult.status == 0) {
                getToast(fragmentActivity, generalResult.msg).show();
                Parcelable[] parcelables = new Parcelable[]{playListItem, generalBean};
                Fragment fragment = AddTracksPlayListFragment.newInstance(parcelables, chid);
                moveToChildFragment(fragment, R.id.container, false);
                fragmentActivity.onBackPressed();
            }
        }
    }

    private void prepareViewSearch(MainSearchItem item) {
        String host = fragmentActivity.getString(R.string.item_cover_image);
        // Builds the cover path from the item's channel, creation year and post id, with the
        // stored suffix appended to "cover". For channel 3, post 42 and suffix ".jpg", the result
        // is host/3/<year>/42/cover.jpg.
        String cover = String.format("%s/%s/%s/%s/cover%s", new Object[]{host, item.channelId, item.creationYear, item.postId, item.postCoverImage});
        Log.d(TAG, cover);
        loadImage(fragmentActivity, cover);
        // The Arabic title is used when the language is "ar" in any letter case; otherwise the
        // English title is shown.
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar"))
            track_name.setText(item.titleAr);
        else
            track_name.setText(item.titleEn);

    }

    private void prepareViewTrack(Track track) {
        loadImage(fragmentActivity, track.img);
        // Tracks always show their English name, whatever the user's language.
        track_name.setText(track.nameEn);
    }

    private void loadImage(FragmentActivity context, String icon) {
        // Loads the image as a bitmap into the rounded view, with no_image as the placeholder.
        Glide.with(context).load(icon).asBitmap().placeholder(R.drawable.no_image).into(track_img);
    }

    private void setUpView() {
        track_img = (RoundedImageView) root.findViewById(R.id.track_img);
        track_name = (TextView) root.findViewById(R.id.track_name);
        accept = (LinearLayout) root.findViewById(R.id.accept);
        decline = (LinearLayout) root.findViewById(R.id.decline);
        // One listener serves both buttons and tells them apart by view id.
        attachClickListener(clickChoose, accept, decline);
    }

    View.OnClickListener clickChoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // accept sends the request; its answer reopens the playlist and closes this sheet.
                case R.id.accept:
                    sendRequest(playListItem, trackId);
                    break;
                case R.id.decline:
                    // Declining sends no request and leaves the caller's list unchanged.
                    fragmentActivity.getSupportFragmentManager().popBackStack();
                    break;
            }
        }
    };
}
