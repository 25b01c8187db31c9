/*
 * Shows the user's music styles in a three-column grid, lets the user toggle each one, and sends
 * the chosen set to the server. onCreate reads the arguments from newInstance. onViewCreated
 * either fetches the styles for the bean's user id or, if the adapter survived an earlier view,
 * reattaches it and rebuilds the selection from the kept styles. Taps flip a style's marker image,
 * its isSelected flag and its entry in musicIDs. The save button posts those ids, and a reply with
 * status 1 records the preference and posts a FavouriteEvent; any GeneralResult reply then
 * navigates back.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.FavouriteEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.MusicStyle;
import com.elbeto.kazoz.android.model.beans.server.RecyclerHeaderMusicStyle;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavouriteMusicStyleFragment extends BaseListFragment implements Tempcontainer{

    /**
     * Holds the "chid" argument; it is only passed on inside the FavouriteEvent.
     */
    private String child;
    private GeneralBean genralBean;
    private String chooseMusicStyle;
    private List<MusicStyle> musicStyles;
    /**
     * Ids of the currently selected styles, in tap order; the save button turns this list into the
     * request value and refuses to send when it is empty.
     */
    private List<String> musicIDs ;
    /**
     * Kept across view recreation, so a non-null adapter means the styles are already loaded and
     * no request is needed.
     */
    private GeneralListAdapter generalListAdapter;
    /**
     * The header item is not a MusicStyle, so taps on it do nothing; for style cells, the view's
     * tag must be the RoundedImageView marker, and its visibility is the selection state being
     * toggled.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if(listableItem instanceof MusicStyle){
                MusicStyle musicStyle=(MusicStyle)listableItem;
                RoundedImageView image=(RoundedImageView)view.getTag();
                if(image.getVisibility()== View.GONE){
                    image.setVisibility(View.VISIBLE);
                    musicIDs.add(musicStyle.id);
                    musicStyle.isSelected = true;
                } else {
                    image.setVisibility(View.GONE);
                    // Removes each id matching the tapped style, ignoring case, and clears the
                    // style's flag so a later view recreation does not reselect it.
                    for(int i=0;i<musicIDs.size();i++){
                        if(musicIDs.get(i).equalsIgnoreCase(musicStyle.id)){
                            musicIDs.remove(i);
                            musicStyle.isSelected = false;
                        }
                    }
                }

            }

        }

    };
    View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id string is built before the size check, but it is only sent when at least one
            // style is chosen; otherwise a toast asks for a choice.
            chooseMusicStyle= AppUtils.getMusicStyleIDs(musicIDs);
            if(musicIDs.size()>0){
                saveMusicStyle(genralBean.getUserid(),chooseMusicStyle);
            }else{
                getToast(getActivity(),getString(R.string.choose_music_pref_once)).show();
            }
        }
    };

    public FavouriteMusicStyleFragment() {
        // Required empty public constructor
    }

    /**
     * The keys "chid" and "parcelable" must match the ones read in onCreate.
     */
    public static FavouriteMusicStyleFragment newInstance(String chid,GeneralBean genralBean) {
        FavouriteMusicStyleFragment fragment = new FavouriteMusicStyleFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", genralBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            child = getArguments().getString("chid");
            genralBean = (GeneralBean) getArguments().getParcelable("parcelable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite_music, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This list is recreated on every view creation. On the first pass requestMusicStyle
        // fills it from the server's isSelected flags; later passes refill it from the kept styles.
        musicIDs=new ArrayList<>();
        // First creation loads from the server; on later creations the adapter and styles already
        // exist, so only the layout manager must be attached to the new RecyclerView.
        if(generalListAdapter==null) {
            setUpView();
            showLoadingDialog();
            requestMusicStyle();
        }else{
            setUpView();
            for(MusicStyle musicStyle:musicStyles){
                if(musicStyle.isSelected){
                    musicIDs.add(musicStyle.id);
                }
            }
            // An Arabic language setting uses the RTL grid so cells fill from the right; both
            // branches share the same span rule.
            if(PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")){
                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(getActivity(), 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Position 0 is the header, spanning all three columns; every style takes
                        // one cell. For example, seven styles give a header row, then rows of 3, 3
                        // and 1.
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            }else{
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            }
        }


    }

    private void setUpView(){
        TextView save=(TextView)root.findViewById(R.id.save);
        save.setOnClickListener(onClick);
    }

    private void requestMusicStyle(){
        new RestWebserviceTask(getActivity(), WebserviceType.GET_MUSIC_STYLE_ITEM) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean result, boolean viewStateChanged) {
                // A null reply only closes the loading dialog, leaving the grid empty.
                if(response==null){
                    dismissLoadingDialog();
                }else{
                    dismissLoadingDialog();
                    // The reply is cast unchecked, so this task type must return a List of
                    // MusicStyle.
                    musicStyles=(List<MusicStyle>)response;
                    List<Listable> items = new ArrayList<>();
                    // The header goes first, so style positions start at 1, which the span lookup
                    // relies on.
                    items.add(new RecyclerHeaderMusicStyle());
                    for(MusicStyle musicStyle:musicStyles){
                        items.add(musicStyle);
                        if(musicStyle.isSelected){
                            // The server's isSelected flags seed the initial selection, so
                            // previously saved styles start out chosen.
                            musicIDs.add(musicStyle.id);
                        }
                    }
                    // The adapter is normally null here, because the request is only made on first
                    // creation; the else branch refreshes an existing adapter in place instead.
                    if(generalListAdapter==null){
                        if(PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")){
                            generalListAdapter = new GeneralListAdapter(getActivity(), items, onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(getActivity(), 3);
                            if(null != gridLayoutManager) {
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                                    }
                                });
                            }
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(generalListAdapter);
                        }else{
                            generalListAdapter = new GeneralListAdapter(getActivity(), items, onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                    }else{
                        generalListAdapter.clear(); // clear list
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute(genralBean.getUserid());
    }

    /**
     * A null reply is ignored without feedback, and no loading dialog is shown for this request.
     */
    private void saveMusicStyle(String userId,String choosenMusicStyle){
        new RestWebserviceTask(getActivity(),WebserviceType.SAVE_MUSIC_STYLE_ITEM){
            @Override
            public void onResponseReady(Object response, int responseCode, boolean result, boolean viewStateChanged) {
                if (response!=null){
                    checkResponse(response);
                }
            }
        }.execute(userId,choosenMusicStyle);
    }

    /**
     * Replies that are not a GeneralResult are ignored, leaving the user on this screen.
     */
    private void checkResponse(Object result) {
        if (result instanceof GeneralResult) {
            GeneralResult responseObject = (GeneralResult) result;
            // Status 1 is success: the bean and the stored preference are both marked so other
            // screens see that preferences exist.
            if(responseObject.status == 1){
                genralBean.setHavePrefered(true);
                PreferencesManager.setHavePreffered(getActivity(),true);
                // The check uses exact equality with "en", so any other language value, including
                // a differently cased "EN", shows the Arabic message.
                if(PreferencesManager.getUserLang(getActivity()).equals("en")) {
                    getToast(getActivity(), responseObject.msg).show();
                }else{
                    getToast(getActivity(),responseObject.msgAr).show();
                }
                FavouriteEvent favouriteEvent=new FavouriteEvent();
                favouriteEvent.setGeneralBean(genralBean);
                favouriteEvent.setChid(child);
                // Subscribers get the updated bean and the chid value from the arguments.
                EventBus.getDefault().post(favouriteEvent);
            }else{
                // On failure the English message is shown whatever the language setting.
                getToast(getActivity(), responseObject.msg).show();
            }
            // Navigation back happens for success and failure alike; getActivity() can return null
            // if the fragment was detached before the reply arrived, and the catch absorbs the
            // resulting exception.
            try{
                getActivity().onBackPressed();
            }catch (Exception ex){ex.printStackTrace();}
        }

    }
}
