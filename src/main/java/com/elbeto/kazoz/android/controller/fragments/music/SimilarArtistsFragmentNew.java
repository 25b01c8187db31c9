package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragmentNew;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedArtist;

import java.util.ArrayList;
import java.util.List;

/**
 * Similar artists list fragment
 */
public class SimilarArtistsFragmentNew extends BaseListFragmentNew
{
	/**
	 * Constant log tag used for debugging
	 */
	private static final String TAG = SimilarArtistsFragmentNew.class.getSimpleName();

	/**
	 * Constant argument key used to pass any music item inside arguments
	 */
	private static final String ARG_MUSIC_ITEM = "music_item";
    FragmentActivity fragmentActivity;

	//region >>> Static Methods <<<

	/**
	 * @param musicItem the music item that will get passed inside the arguments of the created instance
	 * @return new fragment instance with arguments to be used in the initialization of the adapter and other processes
	 */
	public static SimilarArtistsFragmentNew newInstance(ChannelItem musicItem) {
		SimilarArtistsFragmentNew fragment = new SimilarArtistsFragmentNew();
		Bundle args = new Bundle();
		args.putParcelable(ARG_MUSIC_ITEM, musicItem);
		fragment.setArguments(args);
		return fragment;
	}

	//endregion

	//region >>> Member Variables <<<

	/**
	 * Music item instance to get the meta data of the relative album for related artists search
	 */
	private ChannelItem musicItem;

	//endregion

	//region >>> Life Cycle <<<

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			musicItem = getArguments().getParcelable(ARG_MUSIC_ITEM);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
        // Captured before the base call so the activity is already set whenever sendRequest runs
        // and hands it to the task.
        fragmentActivity = getActivity();
		//config
		config().hasLoadMore(true).withStartIndex(1);

		// Paging settings are applied before the base setup runs; the first page is requested with
		// start index 1.
		super.onViewCreated(view, savedInstanceState);
	}

	//endregion

	//region >>> Request and Parsing process <<<

	@Override
	protected void sendRequest()
	{
		// Relies on musicItem having come through newInstance; without that argument it is null
		// here.
		String id = musicItem.postId;
		String startIndex = String.valueOf(mStartIndex);

		// The task reads these by position: post id first, then start index.
		String[] params = new String[]
		{
			id, startIndex
		};

		RestWebserviceTask task = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_RELATED_ARTIST, this);
		runTask(task, params);
	}

	@Override
	protected List<Listable> getItems(Object response)
	{
		List<Listable> listablesList = new ArrayList<>();
		// The response for GET_RELATED_ARTIST must be a RelatedArtist, and its artists list must
		// be non-null, or the cast or addAll throws.
		RelatedArtist relatedArtist = (RelatedArtist) response;
		listablesList.addAll(relatedArtist.artists);

		return listablesList;
	}

	//endregion

	//region >>> User interactions and callbacks <<<

	@Override
	public void onItemClicked(View v, Listable listableItem, int position)
	{
		super.onItemClicked(v, listableItem, position);
		Log.d(TAG, "Click Item");
	}

	//endregion
}
