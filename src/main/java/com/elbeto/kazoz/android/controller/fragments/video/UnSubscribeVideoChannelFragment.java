/*
 * Shows a yes/no confirmation for unsubscribing, sizes both buttons to the screen width, and
 * reports a yes answer through EventBus. The Parcelable array given to newInstance goes into the
 * arguments and is read back in onCreate. The click listener later checks that array to choose
 * which event to post. onViewCreated must run before any click, because it captures the activity
 * and width that setUpView and the no button use. Both answers end with onBackPressed on the host
 * activity, so the fragment closes itself.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.listeners.event.SubVideoChannel;
import com.elbeto.kazoz.android.controller.listeners.event.VideoSubUnSub;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.view.custom.CustomTextView;

import org.greenrobot.eventbus.EventBus;

public class UnSubscribeVideoChannelFragment extends BaseFragment implements Tempcontainer {

    private static final String TAG = UnSubscribeVideoChannelFragment.class.getSimpleName();

    private FragmentActivity fragmentActivity;
    /**
     * Display width in pixels, captured in onViewCreated; setUpView gives each button a quarter of
     * it, so a 1080 px screen gives 270 px per button.
     */
    private int secreenWidth;

    private LinearLayout yes, no;

    private CustomTextView charge, price;

    /**
     * Kept whole because the yes handler checks the type of its first element rather than using
     * detailsVideoChannels.
     */
    private Parcelable[] parcelables;


    /**
     * Holds the last DetailsVideoChannels found in the arguments, or null if there is none.
     */
    private DetailsVideoChannels detailsVideoChannels;

    public static UnSubscribeVideoChannelFragment newInstance(Parcelable[] parcelables) {

        UnSubscribeVideoChannelFragment fragment = new UnSubscribeVideoChannelFragment();
        Bundle args = new Bundle();
        // Storing the array in the arguments bundle lets onCreate recover it, also when the system
        // recreates the fragment.
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null)
                for (Parcelable object : parcelables) {
                    if (object instanceof DetailsVideoChannels)
                        detailsVideoChannels = (DetailsVideoChannels) object;
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unsub_video_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated");

        fragmentActivity = getActivity();

        // screen width is used to size the yes / no buttons
        secreenWidth = fragmentActivity.getWindowManager().getDefaultDisplay().getWidth();

        setUpView();

    }


    private void setUpView() {

        yes = (LinearLayout) root.findViewById(R.id.yes);
        yes.getLayoutParams().width = (int) (secreenWidth * 0.25f);

        no = (LinearLayout) root.findViewById(R.id.no);
        no.getLayoutParams().width = (int) (secreenWidth * 0.25f);

        TextView note = (TextView) root.findViewById(R.id.note);

        // The note joins string resources with single spaces: for "ar" the section word comes
        // before channel_videos, otherwise video comes before section.
        if (PreferencesManager.getUserLang(getContext()).equals("ar"))
            note.setText(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " "
                    + getString(R.string.section) + " " + getString(R.string.channel_videos));
        else
            note.setText(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " "
                    + getString(R.string.video) + " " + getString(R.string.section));

        // One listener serves both buttons and tells them apart by view id.
        attachClickListener(clickChoose, yes, no);
    }

    View.OnClickListener clickChoose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.yes:

                    // The first element's type picks the event: a DetailsVideoChannels element posts
                    // SubVideoChannel(false), and any other element posts VideoSubUnSub(false).
                    for (Parcelable object : parcelables) {
                        if (object instanceof DetailsVideoChannels) {

                            EventBus.getDefault().post(new SubVideoChannel(false));
                            getActivity().onBackPressed();

                        } else {

                            EventBus.getDefault().post(new VideoSubUnSub(false));
                            getActivity().onBackPressed();

                        }
                        // Stops after the first element, so later elements never affect which
                        // event is posted.
                        break;
                    }

                    // With an empty array the loop body never runs, so nothing is posted and the
                    // fragment stays open.
                    break;
                case R.id.no:

                    // A no answer posts no event and only navigates back.
                    fragmentActivity.onBackPressed();

                    break;
                default:
                    break;
            }

        }
    };
}
