/*
 * Lets the user create a playlist with a name, a description, private or public visibility and an
 * optional gallery picture, then reports the outcome to whoever opened the screen. The channel id,
 * result receiver and user bean arrive as arguments from newInstance and are read back in
 * onCreate; onViewCreated then binds the views and the shared click handler. Save reads the form
 * into a UserPlayList and posts it to a create web service. When creation succeeds and a picture
 * was picked, the picture is Base64-encoded and sent in a second request keyed by the returned
 * playlist id. Outcomes go to the receiver as a Bundle holding a boolean "create", after which the
 * fragment pops itself off the back stack.
 */
package com.elbeto.kazoz.android.controller.fragments.islamic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.UserPlayList;
import com.elbeto.kazoz.android.model.beans.server.CreatePlayListResult;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;

public class CreateNewIslamicPlayListFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read in onCreate, so both sides must use the same
     * constants.
     */
    private static final String ARG_CHID = "chid";
    private static final String ARG_RECEIVER = "receiver";
    private static final String ARG_GENERAL = "general";
    private RelativeLayout attach;
    private FragmentActivity fragmentActivity;
    private String chid;
    private RadioGroup rg;
    private EditText playlist_name, playlist_desc;
    private TextView save;
    private UserPlayList userPlayList;
    private PlayListResultReceiver resultReceiver;
    private String rgValue;
    private String playlistName;
    private String playlistDesc;
    private RoundedImageView songer_image;
    /**
     * Set by onActivityResult once a picture is chosen. While it is null, a successful create
     * finishes without the image upload.
     */
    private String picturePath;
    private CreatePlayListResult createPlayListResult;
    private GeneralBean generalBean;

    /**
     * Shared by the attach and save views, so it dispatches on the view id.
     */
    View.OnClickListener function = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.attach:
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1. onActivityResult does not check the code and treats any
                    // returned data as the picked image.
                    startActivityForResult(galleryIntent, 1);
                    break;
                case R.id.save:
                    userPlayList = getValue();
                    requestPlayList(userPlayList);
                    break;
            }
        }
    };

    public CreateNewIslamicPlayListFragment() {
        // Required empty public constructor
    }

    public static CreateNewIslamicPlayListFragment newInstance() {
        CreateNewIslamicPlayListFragment fragment = new CreateNewIslamicPlayListFragment();
        return fragment;
    }

    /**
     * generalBean must be supplied, because getValue and requestPlayList both read its user id.
     */
    public static CreateNewIslamicPlayListFragment newInstance(String chid, PlayListResultReceiver resultReceiver, GeneralBean generalBean) {
        CreateNewIslamicPlayListFragment fragment = new CreateNewIslamicPlayListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHID, chid);
        args.putParcelable(ARG_RECEIVER, resultReceiver);
        args.putParcelable(ARG_GENERAL, generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        // The no-argument newInstance leaves chid, resultReceiver and generalBean null.
        if (getArguments() != null) {
            chid = getArguments().getString(ARG_CHID);
            resultReceiver = getArguments().getParcelable(ARG_RECEIVER);
            generalBean = getArguments().getParcelable(ARG_GENERAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_new_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached for the web tasks, the toasts and the content resolver query.
        fragmentActivity = getActivity();
        setUpView();
    }

    private void setUpView() {
        attach = (RelativeLayout) root.findViewById(R.id.attach);
        songer_image = (RoundedImageView) root.findViewById(R.id.songer_image);
        rg = (RadioGroup) root.findViewById(R.id.type);
        playlist_name = (EditText) root.findViewById(R.id.playlist_name);
        playlist_desc = (EditText) root.findViewById(R.id.playlist_desc);
        save = (TextView) root.findViewById(R.id.save);
        attachClickListener(function, save, attach);
    }

    private void requestPlayList(UserPlayList userPlayList) {
        // MyPlayListFragment opens this screen for music playlists too (chid "37").
        new RestWebserviceTask(fragmentActivity, ChannelType.MUSIC.chid.equals(chid) ? WebserviceType.CREATE_PLAY_LIST : WebserviceType.CREATE_ISLAMIC_PLAY_LIST) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                // A null response is ignored, so the screen stays open.
                if(response != null) checkresponse(response);
            }

        }.execute(generalBean.getUserid(), userPlayList.getPlaylistname(), userPlayList.getRgGroup(), userPlayList.getPlaylistdesc());
    }

    private void checkresponse(Object response) {
        if(response instanceof CreatePlayListResult){
            createPlayListResult = (CreatePlayListResult) response;
            // Status 1 means the playlist was created. Any other status takes the failure path
            // below.
            if(createPlayListResult.status == 1){
               if(picturePath!=null){
                   // The upload needs playlistId from this result, so it can only follow a
                   // successful create.
                   String imagefile = convertImageToBase64(picturePath);
                   showLoadingDialog();
                   sendImageProfile(createPlayListResult,imagefile);
               }else{
                   Bundle create = new Bundle();
                   create.putBoolean("create",true);
                   resultReceiver.send(0, create);
                   getFragmentManager().popBackStack();
               }
            }else{
                // A refused creation reports code 1 with create false. The toast shows the server
                // message after the pop.
                Bundle create = new Bundle();
                create.putBoolean("create",false);
                resultReceiver.send(1, create);
                getFragmentManager().popBackStack();
                getToast(fragmentActivity,createPlayListResult.msg).show();
            }
        }
    }

    /**
     * Decodes the file, re-encodes it as JPEG at quality 100, and Base64-encodes it with DEFAULT
     * flags (line breaks included) before the size check.
     */
    private String convertImageToBase64(String file) {
        Bitmap bitmapOrg = BitmapFactory.decodeFile(file);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        String ba1 = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
        return resizeBase64Image(ba1);
    }

    public String resizeBase64Image(String base64image) {
        byte[] encodeByte = Base64.decode(base64image.getBytes(), Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        Bitmap image = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, options);

        // An image within 400 by 400 keeps its original string. For example, 300x400 is returned
        // unchanged, while 800x600 is rescaled.
        if (image.getHeight() <= 400 && image.getWidth() <= 400) {
            return base64image;
        }
        // Both dimensions become 401 regardless of aspect ratio, so 800x600 turns into 401x401.
        // The result is re-encoded as PNG with NO_WRAP, so small and large inputs come back in
        // different formats and line layouts.
        image = Bitmap.createScaledBitmap(image, 401, 401, false);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] b = baos.toByteArray();
        System.gc();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    private void sendImageProfile(CreatePlayListResult userPlayList, String imageFile) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.EDIT_PLAYLIST_IMAGE) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                // Both branches dismiss the dialog shown before the upload. A null response only
                // dismisses it and leaves the fragment open.
                if(response == null){
                    dismissLoadingDialog();
                }else{
                    dismissLoadingDialog();
                    checkResponseImage(response);
                }
            }

        }.execute(String.valueOf(userPlayList.playlistId), imageFile);
    }

    private void checkResponseImage(Object response) {
        if(response instanceof GeneralResult){
            GeneralResult generalResult = (GeneralResult) response;
            // Either status sends code 0 with create true, because the playlist itself was already
            // created. Only the toast text differs.
            if(generalResult.status == 1){
                getToast(fragmentActivity,generalResult.message).show();
                Bundle create = new Bundle();
                create.putBoolean("create",true);
                resultReceiver.send(0, create);
                getFragmentManager().popBackStack();
            }else{
                getToast(fragmentActivity,generalResult.message).show();
                Bundle create = new Bundle();
                create.putBoolean("create",true);
                resultReceiver.send(0, create);
                getFragmentManager().popBackStack();
            }
        }
    }

    private UserPlayList getValue() {
        UserPlayList userPlayList = new UserPlayList();
        // Visibility comes from the checked radio button's label. "Private" in any case maps to
        // private, and every other label maps to public. A button must be checked for the lookup
        // to find a view.
        rgValue = ((RadioButton)root.findViewById(rg.getCheckedRadioButtonId())).getText().toString();
        if(rgValue.equalsIgnoreCase("Private")){
            userPlayList.setRgGroup("private");
        }else{
            userPlayList.setRgGroup("public");
        }
        playlistName = playlist_name.getText().toString();
        userPlayList.setPlaylistname(playlistName);
        playlistDesc = playlist_desc.getText().toString();
        userPlayList.setPlaylistdesc(playlistDesc);
        // The user id is also stored here, although requestPlayList reads it straight from
        // generalBean.
        userPlayList.setUserid(generalBean.getUserid());
        return userPlayList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns null data, which leaves any earlier picturePath in place.
        if (data != null) {
            Uri selectedImage = data.getData();
            // The DATA column yields a file path, which convertImageToBase64 needs because it
            // decodes from a path rather than a URI.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = fragmentActivity.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            // Shows the chosen picture in the rounded image view as a preview before saving.
            loadImage(fragmentActivity, picturePath);
            cursor.close();
        }
    }

    private void loadImage(Context context, String iconUrl) {
        Glide.with(context)
                .load(iconUrl)
                .asBitmap()
                .into(songer_image);
    }
}
