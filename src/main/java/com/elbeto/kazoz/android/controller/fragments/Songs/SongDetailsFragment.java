/*
 * Shows one song's details: its image, its title and the list of its audio files, and plays or
 * downloads whichever file the user taps. onCreate finds the song id in the argument array, and
 * onViewCreated builds the MediaPlayer, subscribes to EventBus and asks the web service for the
 * details, which draw then puts on screen through loadFile. A tapped file is streamed from its URL
 * through playSong or played from a local path through playSongOffline. mUpdateTimeTask then
 * refreshes the time labels and seek bar on mHandler until onDestroyView releases the player and
 * sets mp to null. Download progress comes back through setListProgress and onListFinished.
 */
package com.elbeto.kazoz.android.controller.fragments.Songs;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.ProgressSongFile;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.receivers.RemoteControlReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.services.DownloadSongFileTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.Song;
import com.elbeto.kazoz.android.model.beans.server.Banner;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.SongDetails;
import com.elbeto.kazoz.android.model.beans.server.SongFile;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.SimpleDividerItemDecoration;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SongDetailsFragment extends BaseListFragment implements ProgressSongFile, MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener, OnItemClickListener.OnItemClickCallback {

	public static String TAG = SongDetailsFragment.class.getSimpleName();
	private GeneralBean generalBean;
	private Song song;
	/**
	 * The song file tapped most recently; onCompletion resets the row type on this object, so it
	 * refers to whatever was tapped last.
	 */
	private SongFile item;
	private Banner banner;
	private RelatedItem related;
	private SongDetails songDetails;
	private GeneralListAdapter generalListAdapter;
	private Parcelable[] parcelables;
	/**
	 * Filled from whichever Song, Banner or RelatedItem comes last in the argument array, and sent
	 * as the key of the details request.
	 */
	private String songId;
	private TextView title, timeCounter, length;
	private LinearLayout player;
	private ImageView play_pause;
	private RoundedImageView iconImg;
	FragmentActivity fragmentActivity;
	private MediaPlayer mp;
	private AudioManager mAudioManager;
	private ComponentName mediaComponent;
	private Handler mHandler = new Handler();
	private SeekBar songProgressBar;
	/**
	 * Each map is read through its "songTitle" and "songPath" keys; a title is matched against a
	 * file's name followed by its id.
	 */
	private List<HashMap<String, String>> songsListOffline;
	/**
	 * Adapter position of the row marked as playing; onCompletion redraws this row.
	 */
	private int positionChoose;

	public static SongDetailsFragment newInstance(
			Parcelable[] array_parcelable) {
		SongDetailsFragment fragment = new SongDetailsFragment();
		Bundle args = new Bundle();
		// Stored under "array_parcelable", the key onCreate reads back.
		args.putParcelableArray("array_parcelable", array_parcelable);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fragmentActivity is set only by this callback, and prepareMedia, the request and the
		// adapter all use it.
		getAvailableActivity(new BaseFragment.IActivityEnabledListener() {

			@Override
			public void onActivityEnabled(FragmentActivity activity) {
				fragmentActivity = activity;
			}
		});
		if (getArguments() != null) {
			parcelables = getArguments().getParcelableArray("array_parcelable");
			if(parcelables != null) {
				// Later entries overwrite songId: an array holding a Song and then a Banner ends
				// with the banner's itemId. A GeneralBean is kept but sets no id.
				for(Parcelable object : parcelables){
					if(object instanceof GeneralBean){
						generalBean = (GeneralBean) object;
					} else if (object instanceof Song) {
						song = (Song) object;
						songId = song.id;
					} else if (object instanceof Banner) {
						banner = (Banner) object;
						songId = banner.itemId;
					} else if (object instanceof RelatedItem) {
						related = (RelatedItem) object;
						songId = related.postId;
					}
				}
			}

		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_song_details, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up through root from the base class, not through the view parameter.
		iconImg = (RoundedImageView) root.findViewById(R.id.iconImg);
		play_pause = (ImageView) root.findViewById(R.id.play_pause);
		title = (TextView) root.findViewById(R.id.title);
		player = (LinearLayout) root.findViewById(R.id.plyer);
		timeCounter = (TextView) root.findViewById(R.id.timeCounter);
		length = (TextView) root.findViewById(R.id.length);
		songProgressBar = (SeekBar) root.findViewById(R.id.songProgressBar);

		attachClickListener(this, play_pause);

		songsListOffline = new ArrayList<HashMap<String, String>>();
		songsListOffline = AppUtils.getSoundTrackPath(fragmentActivity);

		// The player must exist before EventBus registration, because onMediaKey reads mp as soon
		// as a key event is posted.
		prepareMedia();
		EventBus.getDefault().register(this);

		// Both branches of the request callback dismiss this dialog.
		showLoadingDialog();
		requestSongDetails();
	}

	/**
	 * A media key from RemoteControlReceiver, taken as PlayerFragment.onMediaKey takes it.
	 */
	@Subscribe
	public void onMediaKey(KeyEvent key) {
		// A key is ignored if it matches the current state: PLAY while playing, or PAUSE while
		// paused. Any other key, such as PLAY_PAUSE, toggles through onClick. A player that has
		// never started (position 0 and not playing) ignores every key.
		if ((mp.isPlaying() || mp.getCurrentPosition() > 0) && key.getKeyCode() != (mp.isPlaying() ? KeyEvent.KEYCODE_MEDIA_PLAY : KeyEvent.KEYCODE_MEDIA_PAUSE)) {
			onClick(play_pause);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onDestroyView, so the receiver stays registered from
		// resume until the view is torn down.
		mAudioManager.registerMediaButtonEventReceiver(mediaComponent);
	}

	@Override
	public void onDestroyView() {
		// After release, mp is set to null; mUpdateTimeTask checks for null and then stops posting
		// itself.
		mAudioManager.unregisterMediaButtonEventReceiver(mediaComponent);
		EventBus.getDefault().unregister(this);
		mp.release();
		mp = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Toggles playback and sets the icon to the action that is now available: play after a
		// pause, pause after a start.
		if (mp.isPlaying()) {
			if (mp != null) {
				mp.pause();
				play_pause.setImageResource(R.drawable.btn_play);
			}
		} else {
			if (mp != null) {
				mp.start();
				play_pause.setImageResource(R.drawable.btn_pause);
			}
		}
	}

	@Override
	public void onItemClicked(View view, Listable listableItem, int position) {
		// Only SongFile rows react. The clicked child view decides the action: song_name and
		// iconImg share the play logic, and download starts a DownloadSongFileTask.
		if (listableItem instanceof SongFile) {
			item = (SongFile) listableItem;

			switch (view.getId()) {
			case R.id.song_name:
				if (PreferencesManager.getUserId(fragmentActivity) != null) {
					positionChoose = position;
					// Marks only the tapped row as SONG_FILE_PLAY and resets every other row to
					// SONG_FILE. The cast needs every adapter item to be a SongFile, which
					// loadFile ensures.
					for (int i = 0; i < generalListAdapter.getItemCount(); i++) {
						if (i == position) {
							((SongFile) generalListAdapter.getItem(i)).listItemType = ListItemType.SONG_FILE_PLAY;
							generalListAdapter.notifyItemChanged(i);
						} else {
							((SongFile) generalListAdapter.getItem(i)).listItemType = ListItemType.SONG_FILE;
							generalListAdapter.notifyItemChanged(i);
						}
					}
					// When the check returns true, the offline list is searched for a title equal
					// to name plus id; a file named "Intro" with id "7" matches "Intro7", and if
					// nothing matches, nothing plays. Otherwise the file is streamed through
					// playSong.
					if (AppUtils.checkInternetConnectivity(fragmentActivity)) {
						for (int i = 0; i < songsListOffline.size(); i++) {
							if(songsListOffline.get(i).get("songTitle").equals(item.name + item.id)){
								playSongOffline(i);
								break;
							}
						}
					} else {
						showLoadingDialog();
						playSong(item);
					}
				} else {
					// With no user id, the login prompt replaces tempContainer and goes on the
					// back stack, so Back returns here.
					FragmentManager fragmentManager = fragmentActivity
							.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.tempContainer,
							new AlertLoginFragment());
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				break;
			case R.id.download:
				if (PreferencesManager.getUserId(fragmentActivity) != null) {
					if (!AppUtils
							.checkInternetConnectivity(fragmentActivity)) {
						// Flags the row as downloading before the task starts; the task reports
						// back with this same position through setListProgress and onListFinished.
						item.setDownloadStart(true);
						new DownloadSongFileTask(position, item, this)
								.execute(item.path);
					} else {
						getToast(
								fragmentActivity,
								fragmentActivity.getResources().getString(
										R.string.noInternet)).show();
					}
				} else {
					FragmentManager fragmentManager = fragmentActivity
							.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.tempContainer,
							new AlertLoginFragment());
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				break;

			case R.id.iconImg:
				// The same play flow as the song_name case.
				if (PreferencesManager.getUserId(fragmentActivity) != null) {
					positionChoose = position;
					for (int i = 0; i < generalListAdapter.getItemCount(); i++) {
						if (i == position) {
							((SongFile) generalListAdapter.getItem(i)).listItemType = ListItemType.SONG_FILE_PLAY;
							generalListAdapter.notifyItemChanged(i);
						} else {
							((SongFile) generalListAdapter.getItem(i)).listItemType = ListItemType.SONG_FILE;
							generalListAdapter.notifyItemChanged(i);
						}
					}
					if (AppUtils.checkInternetConnectivity(fragmentActivity)) {
						for (int i = 0; i < songsListOffline.size(); i++) {
							if(songsListOffline.get(i).get("songTitle").equals(item.name + item.id)){
								playSongOffline(i);
								break;
							}
						}
					} else {
						showLoadingDialog();
						playSong(item);
					}
				} else {
					FragmentManager fragmentManager = fragmentActivity
							.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.tempContainer,
							new AlertLoginFragment());
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setListProgress(int value, int position, SongFile audio) {
		Log.i("Progress", String.valueOf(value));
		// The value is stored on the SongFile itself, so redrawing the row shows it.
		audio.progress = value;
		generalListAdapter.notifyItemChanged(position);
	}

	@Override
	public void onListFinished(boolean result, int position, SongFile audio) {
		// A failed download leaves the complete flag unset, but the row is still redrawn.
		if (result) {
			audio.setDownloadComplete(true);
		}
		generalListAdapter.notifyItemChanged(position);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		play_pause.setImageResource(R.drawable.btn_play);
		// Resets the last tapped file's row to the normal type and the icon to play.
		item.listItemType = ListItemType.SONG_FILE;
		generalListAdapter.notifyItemChanged(positionChoose);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops updates while the thumb is dragged, so the timer does not move it back.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		// Turns the bar's position, out of a max of 100 set when playback starts, into a time
		// within the track's duration.
		int currentPosition = AppUtils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		mp.seekTo(currentPosition);
		// Restarts the periodic updates from the new position.
		updateProgressBar();
	}

	private void prepareMedia() {
		mp = new MediaPlayer();
		mAudioManager = (AudioManager) fragmentActivity
				.getSystemService(Context.AUDIO_SERVICE);

		// Names RemoteControlReceiver so that onResume can register it for media button events.
		mediaComponent = new ComponentName(fragmentActivity.getPackageName(),
				RemoteControlReceiver.class.getName());

		songProgressBar.setOnSeekBarChangeListener(this);
		mp.setOnCompletionListener(this);
	}
	
	private void requestSongDetails() {
		// Fetches details for songId; a non-null response is cast to SongDetails.
		new RestWebserviceTask(fragmentActivity,
				WebserviceType.GET_SONG_DETAILS) {
			@Override
			public void onResponseReady(Object response, int httpResponseCode,
					boolean isCachedData, boolean isNeted) {

				// Both branches dismiss the dialog; a null response shows the NO_DATA state and
				// draws nothing.
				if (response == null){
					dismissLoadingDialog();
					setLoadingUtilsState(LoadingUtils.State.NO_DATA);
				}
				else {
					dismissLoadingDialog();
					setLoadingUtilsState(LoadingUtils.State.DONE);
					songDetails = (SongDetails) response;
					draw(songDetails);
				}

			}
		}.execute(songId);

	}

	private void draw(SongDetails songDetails) {
		if (songDetails != null) {
			// Shows the title and hides the player until a file is played.
			if (title.getVisibility() == View.INVISIBLE)
				title.setVisibility(View.VISIBLE);
			if (player.getVisibility() == View.VISIBLE)
				player.setVisibility(View.GONE);
			
			// A language of "ar" picks titleAr, and any other language picks titleEn; the image
			// and files are the same either way.
			if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase(
					"ar")) {
				loadImage(songDetails.image);
				title.setText(songDetails.titleAr);
				loadFile(songDetails.files);
			} else {
				loadImage(songDetails.image);
				title.setText(songDetails.titleEn);
				loadFile(songDetails.files);
			}
		}
	}

	private void loadFile(List<SongFile> files) {
		// An empty file list shows the NO_DATA state and builds no rows.
		if (files.size() < 1) {
			setLoadingUtilsState(LoadingUtils.State.NO_DATA);
		} else {
			setLoadingUtilsState(LoadingUtils.State.DONE);
			List<Listable> items = new ArrayList<Listable>();
			for (SongFile f : files) {
				// Every row starts as SONG_FILE, so no row appears to be playing after a load.
				f.listItemType = ListItemType.SONG_FILE;
				items.add(f);
			}
			// The first load builds the adapter and layout; later loads replace the adapter's
			// contents and attach it to a recreated list view.
			if (generalListAdapter == null) {
				generalListAdapter = new GeneralListAdapter(fragmentActivity,
						items, this);
				recyclerView
						.addItemDecoration(new SimpleDividerItemDecoration(
								fragmentActivity));
				recyclerView.setLayoutManager(new LinearLayoutManager(
						fragmentActivity));
				recyclerView.setAdapter(generalListAdapter);
			} else {
				recyclerView
						.addItemDecoration(new SimpleDividerItemDecoration(
								fragmentActivity));
				generalListAdapter.clear();
				generalListAdapter.addAll(items);
				generalListAdapter.notifyDataSetChanged();
				if (recyclerView.getAdapter() != generalListAdapter) {
					recyclerView.setLayoutManager(new LinearLayoutManager(
							fragmentActivity));
					recyclerView.setAdapter(generalListAdapter);
				}
			}
		}
	}

	private void loadImage(String imagePath) {

		// Loads the image as a bitmap, showing no_image until it arrives.
		Glide.with(fragmentActivity).load(imagePath).asBitmap()
				.placeholder(R.drawable.no_image).into(iconImg);
	}

	public void playSong(final SongFile item) {
		player.setVisibility(View.VISIBLE);
		dismissLoadingDialog();
		try {
			// play selected song
			URL url = new URL(item.path);
			// The multi-argument URI constructor quotes illegal characters, so a path such as "/a
			// b.mp3" becomes "/a%20b.mp3" before it is handed to the player.
			URI uri = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(),
					url.getQuery(), url.getRef());
			String urlPath = uri.toURL().toString();
			// reset returns the player to its idle state, which setDataSource requires when a file
			// has already been played.
			mp.reset();
			mp.setDataSource(urlPath);
			// Asynchronous prepare: playback starts once the source is ready to play.
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer preparedMp) {
					preparedMp.start();
					play_pause.setImageResource(R.drawable.btn_pause);
					songProgressBar.setProgress(0);
					songProgressBar.setMax(100);
					updateProgressBar();
				}
			});
			mp.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playSongOffline(int songIndex) {
		player.setVisibility(View.VISIBLE);
		try {
			mp.reset();
			// Clears the listener left by playSong, because this path prepares synchronously and
			// starts the player itself.
			mp.setOnPreparedListener(null);
			mp.setDataSource(songsListOffline.get(songIndex).get("songPath"));
			// Blocks the calling thread until the local file is ready.
			mp.prepare();
			mp.start();
			play_pause.setImageResource(R.drawable.btn_pause);
			songProgressBar.setProgress(0);
			songProgressBar.setMax(100);
			updateProgressBar();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the duration, the elapsed time and the bar every 100 ms, posting itself again for
	 * as long as mp is not null.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mp != null) {
				long totalDuration = mp.getDuration();
				long currentDuration = mp.getCurrentPosition();
				length.setText("" + AppUtils.milliSecondsToTimer(totalDuration));
				timeCounter.setText(""
						+ AppUtils.milliSecondsToTimer(currentDuration));
				// Gives a percentage that matches the bar's max of 100.
				int progress = AppUtils.getProgressPercentage(
						currentDuration, totalDuration);
				songProgressBar.setProgress(progress);

				mHandler.postDelayed(this, 100);
			}
		}
	};

	public void updateProgressBar() {
		// The first refresh runs 100 ms after this call; after that the runnable keeps posting
		// itself.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

}
