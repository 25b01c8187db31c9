/*
 * Lets the user edit one existing playlist's name, description, visibility and picture, and mark
 * tracks for removal. onCreate sorts the argument array by type, and onViewCreated fills the form
 * and the track list. A save tap sends the edit, and a status of 1 then sends the removal of the
 * tapped track ids, uploads any picked image and goes back. A removal result with status 1 reloads
 * the playlist and posts an EditPlayListEvent on EventBus. listIds, picturePath and userPlayList
 * are filled by user actions and read later by these asynchronous requests.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Receiver;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.EditPlayListEvent;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.UserPlayList;
import com.elbeto.kazoz.android.model.beans.server.CreatePlayListResult;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetPlaylistTracks;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements Receiver so a PlayListResultReceiver can call back into onReceiveResult.
 */
public class EditPlayListFragment extends BaseListFragment implements Receiver {
    private static final String ARG_RECEIVER = "receiver";
    private PlayListResultReceiver mReceiver;
    private GeneralBean generalBean;
    private GetPlaylistTracks getPlaylistTracks;
    private GeneralListAdapter generalListAdapter;
    private Parcelable[] parcelables;
    private FragmentActivity fragmentActivity;
    /**
     * The playlist being edited; prepareView, getValue and removeTrackRequest dereference it, so
     * the argument array must include one.
     */
    private PlayListItem playListItem ;
    private CheckableImageView edit_img;
    private RoundedImageView songer_image;
    private RadioGroup rg;
    private RadioButton privateRadioButton;
    private RadioButton publicRadioButton;
    private String playlistDesc, playlistName, rgValue;
    private EditText playlist_name,playlist_desc;
    private TextView save;
    private RelativeLayout attach;
    private CreatePlayListResult createPlayListResult;
    private UserPlayList userPlayList;
    private String picturePath;
    /**
     * Ids of tracks tapped for removal; filled by onItemClickCallback and sent together by
     * removeTrackRequest after a successful save.
     */
    private List<String> listIds;
    private List<PlayListItem> playListItems;

    /**
     * The array may mix a PlayListItem, a GeneralBean, a GetPlaylistTracks and a
     * PlayListResultReceiver in any order; onCreate tells them apart by runtime type.
     */
    public static EditPlayListFragment newInstance(Parcelable[] parcelables) {
        EditPlayListFragment fragment = new EditPlayListFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the Context for Glide, preferences and every RestWebserviceTask in this class.
        fragmentActivity = getActivity();
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Each element is matched by type; a later element of the same type replaces an
                // earlier one, and elements of other types are ignored.
                for (Parcelable object: parcelables) {
                    if (object instanceof PlayListItem)
                        playListItem = (PlayListItem) object;
                    else if (object instanceof GeneralBean)
                        generalBean = (GeneralBean) object;
                    else if (object instanceof GetPlaylistTracks)
                        getPlaylistTracks = (GetPlaylistTracks) object;
                    else if (object instanceof PlayListResultReceiver)
                        mReceiver = (PlayListResultReceiver) object;
                }
            }
        }
    }
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_my_playlist, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new receiver bound to this fragment replaces any receiver taken from the arguments;
        // its Handler is created on the thread running onViewCreated.
        mReceiver = new PlayListResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        // setUpView must run first, because prepareView writes into the views it looks up.
        setUpView();
        prepareView(playListItem);
        // An adapter that survived a rebuild of the view is reattached rather than rebuilt, so
        // tracks already tapped away stay hidden.
        if (generalListAdapter == null) {
            if (getPlaylistTracks != null)
                drawPlayListTrack(getPlaylistTracks);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(generalListAdapter);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

    }
    private void prepareView(PlayListItem playListItem) {
        Glide.with(fragmentActivity).load(playListItem.img).asBitmap().placeholder(R.drawable.no_image).into(songer_image);
        // The type is compared ignoring case; any value other than private or public leaves both
        // buttons as the layout set them.
        if (playListItem.type.equalsIgnoreCase("private")) {
            privateRadioButton.setChecked(true);
        } else if (playListItem.type.equalsIgnoreCase("public")){
            publicRadioButton.setChecked(true);
        }
        // Only the name depends on the language: "ar" (any case) shows nameAr, anything else
        // nameEn.
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
            playlist_name.setText(playListItem.nameAr);
            playlist_desc.setText(playListItem.description);
        } else {
            playlist_name.setText(playListItem.nameEn);
            playlist_desc.setText(playListItem.description);
        }

        // Ids of tracks removed by tapping are collected from here on. The list is kept when the
        // view is rebuilt.
        if (listIds == null)
            listIds = new ArrayList<>();
    }
    private void drawPlayListTrack(GetPlaylistTracks getPlaylistTracks) {
        List<Listable> items = new ArrayList<Listable>();
        // With no tracks nothing is listed and no adapter is created, so no track can be tapped
        // for removal.
        if (getPlaylistTracks.tracks.size() >= 1) {
            List<Track> tracks = getPlaylistTracks.tracks;
            for (Track track : tracks) {
                // Each track is tagged REMOVE_PLAYLIST_TRACK before being handed to the adapter.
                track.listItemType = ListItemType.REMOVE_PLAYLIST_TRACK;
                items.add(track);
            }
            if (generalListAdapter == null) {
                generalListAdapter = new GeneralListAdapter(getActivity(), items, onItemClickCallback);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(generalListAdapter);
            } else {
                // An existing adapter is refilled in place: cleared, given the new items, then
                // told the whole data set changed.
                generalListAdapter.clear();
                generalListAdapter.addAll(items);
                generalListAdapter.notifyDataSetChanged();
            }
        }
    }
    private void setUpView() {
        edit_img = (CheckableImageView) root.findViewById(R.id.edit_img);
        edit_img.toggle();
        attach = (RelativeLayout) root.findViewById(R.id.attach);
        songer_image = (RoundedImageView) root.findViewById(R.id.songer_image);
        rg = (RadioGroup) root.findViewById(R.id.type);
        playlist_name = (EditText) root.findViewById(R.id.playlist_name);
        playlist_desc = (EditText) root.findViewById(R.id.playlist_desc);
        privateRadioButton = (RadioButton) root.findViewById(R.id.private_playlist);
        publicRadioButton = (RadioButton) root.findViewById(R.id.public_playlist);
        save = (TextView) root.findViewById(R.id.save);
        // Save and attach share one listener, which dispatches on the clicked view's id.
        attachClickListener(function, save, attach);
    }
    private void requestPlayList(UserPlayList userPlayList) {
        // Arguments are positional: user id, playlist id, name, visibility code and description.
        // The code is read from the private button at send time, "2" when checked and "1"
        // otherwise, not from the rgGroup value in userPlayList.
        new RestWebserviceTask(fragmentActivity, WebserviceType.EDIT_PLAY_LIST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response != null) {
                    checkresponse(response);
                }
            }
        }.execute(generalBean.getUserid(),userPlayList.getPlayListId(), userPlayList.getPlaylistname(),privateRadioButton.isChecked() ? "2" : "1",userPlayList.getPlaylistdesc());
    }

    /**
     * Handles both the edit result (CreatePlayListResult) and the removal result (GeneralResult);
     * other response types are ignored.
     */
    private void checkresponse(Object response) {
        if (response instanceof CreatePlayListResult) {
            createPlayListResult = (CreatePlayListResult) response;
            // Only the exact value "en" shows the English message; every other language setting
            // shows msgAr.
            if (PreferencesManager.getUserLang(fragmentActivity).equals("en")) {
                getToast(fragmentActivity, createPlayListResult.msg).show();
            } else {
                getToast(fragmentActivity, createPlayListResult.msgAr).show();
            }
            // On status 1 the removal request is sent whether or not any track was tapped. The
            // image upload is sent only if a picture was picked. These calls are asynchronous, so
            // the back presses below run before their responses arrive.
            if (createPlayListResult.status == 1) {
                removeTrackRequest();
                if (picturePath != null) {
                    String imagefile = convertImageToBase64(picturePath);
                    showLoadingDialog();
                    sendImageProfile(userPlayList, imagefile);
                }
                // Back is pressed twice, leaving this screen and the one before it.
                getActivity().onBackPressed();
                getActivity().onBackPressed();
            }
        } else if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            // A successful removal triggers a reload of the playlist; a failure only shows the
            // server's message.
            if (generalResult.status == 1) {
                requestPlayListData(generalBean.getUserid());
            } else {
                getToast(fragmentActivity, generalResult.getMessage(fragmentActivity)).show();
            }
        }
    }

    /**
     * Sends the playlist id and base64 image; the loading dialog opened in checkresponse is
     * dismissed whatever the response.
     */
    private void sendImageProfile(UserPlayList userPlayList, String imageFile) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.EDIT_PLAYLIST_IMAGE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                }
            }
        }.execute(userPlayList.getPlayListId(), imageFile);
    }

    /**
     * Re-encodes the picked file as JPEG at quality 100, then as base64 with line breaks
     * (Base64.DEFAULT), before handing it to resizeBase64Image.
     */
    private String convertImageToBase64(String file){
        Bitmap bitmapOrg = BitmapFactory.decodeFile(file);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        byte[] byteArray = byteStream .toByteArray();

        String encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
        encodedString = resizeBase64Image(encodedString);
        return encodedString;
    }
    /**
     * Decodes the base64 back to a bitmap to check its size. If both sides are at most 400 pixels
     * the input string is returned unchanged, so it stays JPEG with line breaks. Otherwise the
     * image is scaled to exactly 401 by 401, ignoring aspect ratio, and re-encoded as PNG with
     * NO_WRAP. For example, 400 by 300 is returned as is, while 1200 by 800 becomes 401 by 401.
     */
    public String resizeBase64Image(String base64image){
        byte [] encodeByte= Base64.decode(base64image.getBytes(),Base64.DEFAULT);
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inPurgeable = true;
        Bitmap image= BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, options);

        if(image.getHeight() <= 400 && image.getWidth() <= 400){
            return base64image;
        }
        image = Bitmap.createScaledBitmap(image, 401, 401, false);

        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b=baos.toByteArray();
        System.gc();
        return Base64.encodeToString(b, Base64.NO_WRAP);

    }

    /**
     * Fetches the updated playlist, passes it to listeners through an EditPlayListEvent on the
     * default EventBus, then goes back if the fragment is still attached.
     */
    private void requestPlayListData(String userid) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PLAY_LIST_ITEM) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response != null) {
                    // The GET_PLAY_LIST_ITEM response is taken to be a PlayListItem.
                    PlayListItem playListItem = (PlayListItem) response;
                    EditPlayListEvent editPlayListEvent = new EditPlayListEvent();
                    editPlayListEvent.setPlayListItems(playListItem);
                    EventBus.getDefault().post(editPlayListEvent);
                    if (getActivity()!= null)
                        getActivity().onBackPressed();
                }
            }
        }.execute(userid, userPlayList.getPlayListId());
    }

    /**
     * Joins the collected ids into one argument with AppUtils.getMusicStyleIDs and sends it with
     * the playlist id. The response comes back through checkresponse, where a GeneralResult with
     * status 1 leads to requestPlayListData.
     */
    private void removeTrackRequest() {
        String ids = AppUtils.getMusicStyleIDs(listIds);
        new RestWebserviceTask(fragmentActivity, WebserviceType.REMOVE_TRACKS_PLAYLIST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response != null) {
                    checkresponse(response);
                }
            }
        }.execute(ids, playListItem.id);
    }

    private UserPlayList getValue () {
        UserPlayList userPlayList = new UserPlayList();
        userPlayList.setPlayListId(playListItem.id);
        // The checked button's label decides visibility: "Private" in any case maps to "private",
        // and any other label to "public".
        rgValue = ((RadioButton) root.findViewById(rg.getCheckedRadioButtonId())).getText().toString();
        if (rgValue.equalsIgnoreCase("Private")){
            userPlayList.setRgGroup("private");
        }else {
            userPlayList.setRgGroup("public");
        }
        playlistName = playlist_name.getText().toString();
        userPlayList.setPlaylistname(playlistName);
        playlistDesc = playlist_desc.getText().toString();
        userPlayList.setPlaylistdesc(playlistDesc);
        // The user id comes from the GeneralBean passed in the arguments.
        userPlayList.setUserid(generalBean.getUserid());

        return userPlayList;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result is treated as an image pick, whatever the request or result code.
        if (data != null) {
            Uri selectedImage = data.getData();
            // Resolves the picked content Uri to a file path through the MediaStore DATA column.
            // The path is kept in picturePath until the next successful save uploads it.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = fragmentActivity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                loadImage(fragmentActivity, picturePath);
            } finally {
                cursor.close();
            }
        }

    }

    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(songer_image);
    }
    View.OnClickListener function = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.attach:
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Opens the gallery; the pick comes back through onActivityResult.
                    startActivityForResult(galleryIntent, 1);
                    break;
                case R.id.save:
                    // The form is read at tap time and kept in userPlayList, which the later
                    // reload request also reads.
                    userPlayList = getValue();
                    requestPlayList(userPlayList);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Tapping a track hides it from the list and records its id. Nothing is sent to the server
     * until save succeeds. A hidden row can't be tapped again, so an id is not added twice from
     * the same row.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof Track){
                Track track = (Track) listableItem;
                listIds.add(track.id);

                generalListAdapter.remove(track);
                generalListAdapter.notifyItemRemoved(position);
            }
        }
    };

}
