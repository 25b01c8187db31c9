/*
 * Robolectric scenarios that drive MainActivity's music channel with taps, key broadcasts and
 * reflection, then check the screens, the MediaPlayer, toasts and the offline cache that result.
 * openMusic signs in, enters the music tab and backs out of the style picker, and builders such as
 * playMorningLight, createPlaylist, favourite and playlistWithSearchedTrack return the activity in
 * a known state for each test to continue from. page() picks the fragment inside the current
 * sub-tab's container, and tapOnPage, tapRowOnPage and onPage search only that fragment's views,
 * because the sub-tab pages stay alive and reuse ids. Every tap idles the main looper so that
 * posted work has run before the next step. Tests that play audio call hostPlaysEverySource first
 * so that Robolectric's MediaPlayer has media info for whatever source the app sets.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.islamic.CreateNewIslamicPlayListFragment;
import com.elbeto.kazoz.android.controller.fragments.OfflineListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.AddOfflineModeFragment;
import com.elbeto.kazoz.android.controller.fragments.music.AddTracksPlayListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.AlbumFragment;
import com.elbeto.kazoz.android.controller.fragments.music.EditPlayListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.FavouriteMusicStyleFragment;
import com.elbeto.kazoz.android.controller.fragments.music.FavouriteTracksFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MyPlayListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlayListAddTrackModeFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlayListFavouriteTracksFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlayerFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlaylistsAddTrackFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlaylistsAddTrackFromPlayerFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SamaniToneFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SearchTracksFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubscribeMusic;
import com.elbeto.kazoz.android.controller.fragments.music.TabTrendingFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SecondLevelMusicFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.controller.utils.CachingUtils;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Jobs D (music), M (playlists and favourites) and N (player and offline), on a tall phone screen. */
@Config(qualifiers = "w360dp-h1400dp")
public class MusicJobsTest extends AppTest {

    /** Each test is a fresh app start, but the Facebook SDK keeps the first test's Application in a static field. */
    @Before
    public void facebookSeesThisApp() throws Exception {
        // The field is static, so set is given null as its target. If the SDK names the field
        // differently, getDeclaredField throws NoSuchFieldException, and this runs before every
        // test, so every test in the class would fail.
        Field context = FacebookSdk.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Taps the nearest view that takes clicks around the view showing this text. */
    static void tapText(MainActivity main, String text) throws Exception {
        // The wait comes first so that viewWithText finds a view; otherwise it would return null.
        waitUntil("a view showing " + text, () -> shows(main, text));
        View view = viewWithText(main.getWindow().getDecorView(), text);
        // This climbs to the first ancestor with a click listener, for example from a label up to
        // its tab or row. The text is expected to sit inside some view that takes clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs the tasks the click posted, so the caller sees the new screen as soon as
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a sub-tab of the channel tab shown now (the other channel tabs have their own strips). */
    static void tapSubTab(MainActivity main, String title) throws Exception {
        // The current tab fragment is the page, and its parent holds the layout_tabs strip. There
        // is no wait here: the strip must already show the title, or viewWithText returns null and
        // the climb below throws.
        View strip = ((FragmentStackManager) main).getCurrentTabFragment().getParentFragment().getView().findViewById(R.id.layout_tabs);
        View view = viewWithText(strip, title);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen shown in the current sub-tab page. */
    static Fragment page(MainActivity main) {
        // The page fragment can be null before the sub-tab has one. Callers usually test it with
        // instanceof, which is simply false for null.
        Fragment tab = ((FragmentStackManager) main).getCurrentTabFragment();
        return tab.getChildFragmentManager().findFragmentById(R.id.container);
    }

    static MainActivity openMusic() throws Exception {
        // The user is not subscribed at this point. Subscriber tests call markPaid before
        // openMusic.
        MainActivity main = signIn("demo@example.com", "123456");
        tapText(main, main.getString(R.string.tab_title_music));
        waitUntil("the music sub-tabs", () -> shows(main, main.getString(R.string.sub_tab_trending)));
        // a member with no favourite music styles is first offered the style picker: Back skips it
        assertTrue(shown(main, R.id.tempContainer) instanceof FavouriteMusicStyleFragment);
        // Waiting for a style row makes sure the picker has loaded before Back is pressed, so Back
        // dismisses the loaded picker.
        waitUntil("the music styles", () -> viewWithText(shown(main, R.id.tempContainer).getView(), "Rock") != null);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The MediaPlayer a player page holds (the host tells Robolectric's MediaPlayer about every source). */
    static MediaPlayer player(Fragment playerPage) throws Exception {
        // The private field is read again on each call, so checks inside waitUntil always see the
        // player the page holds at that moment.
        Field mp = PlayerFragment.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return (MediaPlayer) mp.get(playerPage);
    }

    static boolean dialogShowing(String text) {
        // getShownDialogs also lists dialogs that were already dismissed, so each one is also
        // checked with isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && viewWithText(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    static void hostPlaysEverySource() {
        // Each source is given a MediaInfo of 10000 ms duration and 0 ms preparation delay, so
        // every track lasts a simulated 10 s and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @Test
    public void unsubscribedMemberIsAskedToSubscribeBeforePlaying() throws Exception {
        // No markPaid call here, unlike the subscriber tests, so the play tap leads to the
        // subscribe prompt instead of playback.
        MainActivity main = openMusic();
        tapRow(main, "Morning Light");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment);
        tapOnPage(main, R.id.play);
        waitUntil("the subscribe prompt", () -> dialogShowing(main.getString(R.string.subscribe_in_music_to_make_action)));
    }

    /** A subscriber plays Morning Light from its details and opens the player tab. */
    static MainActivity playMorningLight() throws Exception {
        // This must come before the play tap, so that the source the app sets already has media
        // info.
        hostPlaysEverySource();
        server.Server.markPaid("1", "37");
        MainActivity main = openMusic();
        tapRow(main, "Morning Light");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment);
        tapOnPage(main, R.id.play);
        // The method returns without waiting for playback; each caller waits for the player state
        // it needs.
        tapSubTab(main, main.getString(R.string.sub_tab_player));
        return main;
    }

    @Test
    public void subscriberPlaysATrackInThePlayerTab() throws Exception {
        MainActivity main = playMorningLight();
        waitUntil("the player playing the track", () -> page(main) instanceof PlayerFragment && player(page(main)).isPlaying()
                && onPage(main, "Morning Light"));

        // A simulated second of playback passes before the first key press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pressPlayPause(main);
        assertFalse(player(page(main)).isPlaying());
        pressPlayPause(main);
        assertTrue(player(page(main)).isPlaying());
    }

    /** A press of the headset's play/pause key, as Android broadcasts it: down, then up. */
    static void pressPlayPause(MainActivity main) {
        // One press is two broadcasts, a down and then an up. The assertions after each call
        // expect exactly one pause or resume per call.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean onPage(MainActivity main, String text) {
        // This returns false while the page has not built its view yet, instead of searching a
        // null view.
        return page(main).getView() != null && viewWithText(page(main).getView(), text) != null;
    }

    /** Taps the list row showing this text on the screen of the current sub-tab page. */
    static void tapRowOnPage(MainActivity main, String text) throws Exception {
        tapRowOnPage(main, text, 0);
    }

    /** Taps the control with this id in the row showing the text (0: the row itself). */
    static void tapRowOnPage(MainActivity main, String text, int control) throws Exception {
        waitUntil("a row showing " + text, () -> onPage(main, text));
        View view = viewWithText(page(main).getView(), text);
        // The climb stops at the direct child of the RecyclerView, which is the whole row. For
        // example, tapRowOnPage(main, "Summer Road", R.id.add) clicks the add button inside the
        // row that shows Summer Road.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        (control == 0 ? view : view.findViewById(control)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the screen in the current sub-tab page (every page is alive, so ids repeat). */
    static void tapOnPage(MainActivity main, int id) throws Exception {
        // The wait requires the view to be shown and to have a click listener. The resource entry
        // name is used only in the wait's label.
        waitUntil("view " + main.getResources().getResourceEntryName(id), () -> page(main).getView().findViewById(id).isShown()
                && page(main).getView().findViewById(id).hasOnClickListeners());
        page(main).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** My playlists, header "+", name, save: back on the list. */
    static MainActivity createPlaylist(String name) throws Exception {
        // The paid mark must come before openMusic. The overload below skips it, for callers whose
        // activity came from favourite(), which has already made the call.
        server.Server.markPaid("1", "37");
        return createPlaylist(openMusic(), name);
    }

    static MainActivity createPlaylist(MainActivity main, String name) throws Exception {
        // The page found must be MyPlayListFragment, so the R.id.middle tap below hits that page's
        // header "+" and not a same-id view on another live page.
        tapSubTab(main, main.getString(R.string.sub_tab_playlists));
        waitUntil("my playlists", () -> page(main) instanceof MyPlayListFragment);
        tapOnPage(main, R.id.middle);
        waitUntil("the new playlist form", () -> page(main) instanceof CreateNewIslamicPlayListFragment);
        ((EditText) main.findViewById(R.id.playlist_name)).setText(name);
        ((EditText) main.findViewById(R.id.playlist_desc)).setText("for the car");
        // After saving, the wait requires both the list page and the new name, so a list that has
        // not yet reloaded does not count.
        tap(main, R.id.save);
        waitUntil("the list with the new playlist", () -> page(main) instanceof MyPlayListFragment && onPage(main, name));
        return main;
    }

    @Test
    public void subscriberCreatesAPlaylistAndSeesItInMyPlaylists() throws Exception {
        // All the checks live in the waits inside createPlaylist.
        createPlaylist("Drive");
    }

    @Test
    public void subscriberAddsASearchedTrackToAPlaylistAndPlaysIt() throws Exception {
        // playlistWithSearchedTrack does not register media info itself, so this call comes before
        // it.
        hostPlaysEverySource();
        MainActivity main = playlistWithSearchedTrack();

        // Here R.id.play belongs to the AddTracksPlayListFragment left by the builder, so the
        // whole playlist is queued.
        tapOnPage(main, R.id.play);
        tapSubTab(main, main.getString(R.string.sub_tab_player));
        waitUntil("the player playing the playlist", () -> page(main) instanceof PlayerFragment && player(page(main)).isPlaying()
                && onPage(main, "Summer Road"));
    }

    /** Drive, with Summer Road added from the track search; its track list shown. */
    static MainActivity playlistWithSearchedTrack() throws Exception {
        // This opens the Drive row on My playlists, then its add-tracks button, then the track
        // search.
        MainActivity main = createPlaylist("Drive");
        tapRowOnPage(main, "Drive");
        waitUntil("the playlist tracks", () -> page(main) instanceof AddTracksPlayListFragment);
        tapOnPage(main, R.id.add_tracks);
        waitUntil("the track search", () -> page(main) instanceof SearchTracksFragment);
        EditText search = main.findViewById(R.id.etxt_search);
        search.setText("Summer");
        // onEditorAction with IME_ACTION_SEARCH calls the field's editor action listener as the
        // keyboard's search key would. This runs the search for "Summer".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapRowOnPage(main, "Summer Road", R.id.add);
        // The add button opens a sheet in tempContainer, outside the sub-tab page. tap(main, ...)
        // therefore looks in the whole activity.
        waitUntil("the add-track sheet", () -> shown(main, R.id.tempContainer) instanceof PlayListAddTrackModeFragment);
        tap(main, R.id.accept);
        waitUntil("the playlist with the track", () -> page(main) instanceof AddTracksPlayListFragment && onPage(main, "Summer Road"));
        return main;
    }

    @Test
    public void subscriberKeepsAWholePlaylistOffline() throws Exception {
        MainActivity main = playlistWithSearchedTrack();
        tapOnPage(main, R.id.add_playlist_to_offline_mode);
        // The playlist holds only Summer Road, so saving the whole playlist should leave exactly
        // one cached track. Its file must also be non-empty, not just recorded.
        waitUntil("the playlist's track saved offline", () -> CachingUtils.getInstance().getCachedTrack(main).size() == 1
                && new File(CachingUtils.getInstance().getCachedTrack(main).get(0).cachedMusicFile).length() > 0);
    }

    @Test
    public void subscriberAddsAFavouriteToAPlaylist() throws Exception {
        // The activity from favourite() already has Morning Light marked as a favourite, so the
        // Drive playlist's Favorites can offer it.
        addFromFavourites(createPlaylist(favourite(), "Drive"), "Drive", "Morning Light");
    }

    /** Opens the playlist, adds the track from its Favorites and accepts: the playlist page shown holds it. */
    static void addFromFavourites(MainActivity main, String playlist, String track) throws Exception {
        tapRowOnPage(main, playlist);
        // This runs on the playlist page that tapRowOnPage opened, where the button for adding
        // from the favourite tracks lives.
        tapOnPage(main, R.id.add_from_favorite_tracks);
        waitUntil("the favourites to pick from", () -> page(main) instanceof PlayListFavouriteTracksFragment);
        tapRowOnPage(main, track, R.id.add);
        waitUntil("the add-track sheet", () -> shown(main, R.id.tempContainer) instanceof PlayListAddTrackModeFragment);
        tap(main, R.id.accept);
        waitUntil("the playlist with the track", () -> page(main) instanceof AddTracksPlayListFragment && onPage(main, track));
    }

    @Test
    public void subscriberAddsThePlayingTrackToAPlaylist() throws Exception {
        hostPlaysEverySource();
        MainActivity main = createPlaylist("Drive");
        // createPlaylist leaves the Playlists sub-tab showing, so the test moves to Trending to
        // find the track.
        tapSubTab(main, main.getString(R.string.sub_tab_trending));
        tapRowOnPage(main, "Morning Light");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment);
        tapOnPage(main, R.id.play);
        tapSubTab(main, main.getString(R.string.sub_tab_player));
        waitUntil("the player playing the track", () -> page(main) instanceof PlayerFragment && player(page(main)).isPlaying());
        // closed at once, before its playlists arrive
        tapOnPage(main, R.id.add_tracks);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tapOnPage(main, R.id.add_tracks);
        waitUntil("my playlists to pick from", () -> shown(main, R.id.tempContainer) instanceof PlaylistsAddTrackFromPlayerFragment);
        // The picker sits in tempContainer and not in the sub-tab page, so the row is looked up
        // inside the sheet's own view.
        tapRowIn(shown(main, R.id.tempContainer).getView(), "Drive");
        // left before the answer too: it is still told
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is awaited after Back, so the check is that the answer still arrives once the
        // sheet is gone.
        waitUntil("the track added", () -> "Added to the playlist".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's graphics
    public void subscriberRenamesAPlaylistTakesOutItsTrackAndGivesItAPhoto() throws Exception {
        // This starts on the playlist page holding Summer Road, where the edit button lives.
        MainActivity main = playlistWithSearchedTrack();
        tapOnPage(main, R.id.edit_playlist);
        waitUntil("the edit form", () -> page(main) instanceof EditPlayListFragment);
        ((EditText) page(main).getView().findViewById(R.id.playlist_name)).setText("Weekend");
        // In the edit form, tapping the track's row takes it out at once. The assertion right
        // after needs no wait, because tapRowOnPage has already idled the looper.
        tapRowOnPage(main, "Summer Road");
        assertFalse(onPage(main, "Summer Road"));
        tapOnPage(main, R.id.attach);
        // The attach tap must come first, since pickPhoto answers the pick request that the tap
        // started.
        ProfileJobsTest.pickPhoto(main);
        tapOnPage(main, R.id.save);
        waitUntil("the playlist page", () -> page(main) instanceof AddTracksPlayListFragment);
        // Back from the saved playlist leads to My playlists, where the new name must show.
        main.onBackPressed();
        waitUntil("my playlists with the new name", () -> page(main) instanceof MyPlayListFragment && onPage(main, "Weekend"));
        tapRowOnPage(main, "Weekend");
        // The empty playlist must hide its image_play control. The check is also made only once
        // the page shows the new name, so the reloaded page is the one tested.
        waitUntil("the playlist, empty: no Play", () -> page(main) instanceof AddTracksPlayListFragment && onPage(main, "Weekend")
                && !page(main).getView().findViewById(R.id.image_play).isShown());
        assertFalse(onPage(main, "Summer Road"));
    }

    @Test
    public void subscriberDeletesAPlaylist() throws Exception {
        MainActivity main = createPlaylist("Drive");
        tapRowOnPage(main, "Drive");
        tapOnPage(main, R.id.delete_playlist);
        // isResumed keeps the check off a list page that is still coming back. The adapter count
        // must fall to 1 once Drive is gone.
        waitUntil("my playlists without it", () -> page(main) instanceof MyPlayListFragment && page(main).isResumed()
                && ((RecyclerView) page(main).getView().findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        assertFalse(onPage(main, "Drive"));
    }

    /** A subscriber opens Morning Light from trending and adds it to the favourites. */
    static MainActivity favourite() throws Exception {
        server.Server.markPaid("1", "37");
        MainActivity main = openMusic();
        tapRow(main, "Morning Light");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment);
        // The same button toggles the mark. Its label changes to the remove text once the track is
        // a favourite, and that label is what the wait looks for.
        tapOnPage(main, R.id.mci_add_favorite);
        waitUntil("the track marked favourite", () -> onPage(main, main.getString(R.string.mci_remove_from_favorite)));
        tapSubTab(main, main.getString(R.string.sub_tab_favourites));
        waitUntil("the favourites", () -> page(main) instanceof FavouriteTracksFragment && onPage(main, "Morning Light"));
        return main;
    }

    /** A favourite's offline button, then accept: its file is saved. */
    static MainActivity favouriteKeptOffline() throws Exception {
        MainActivity main = favourite();
        // R.id.offline is the button inside the Morning Light row of the favourites list.
        tapRowOnPage(main, "Morning Light", R.id.offline);
        waitUntil("the offline sheet", () -> shown(main, R.id.tempContainer) instanceof AddOfflineModeFragment);
        tap(main, R.id.accept);
        // Waiting on the cache size of 1 shows that the save finished, not just that the sheet
        // closed.
        waitUntil("the track saved offline", () -> CachingUtils.getInstance().getCachedTrack(main).size() == 1);
        return main;
    }

    @Test
    public void subscriberFavouritesATrackAndPlaysItFromFavourites() throws Exception {
        hostPlaysEverySource();
        MainActivity main = favourite();
        // The play button inside the favourites row starts the track. The player sub-tab is then
        // opened to watch it play.
        tapRowOnPage(main, "Morning Light", R.id.play);
        tapSubTab(main, main.getString(R.string.sub_tab_player));
        waitUntil("the player playing the track", () -> page(main) instanceof PlayerFragment && player(page(main)).isPlaying()
                && onPage(main, "Morning Light"));
    }

    @Test
    public void subscriberRemovesAFavourite() throws Exception {
        MainActivity main = favourite();
        // Trending still shows the details page that favourite() opened, so R.id.mci_add_favorite
        // below toggles the same track back off.
        tapSubTab(main, main.getString(R.string.sub_tab_trending));
        tapOnPage(main, R.id.mci_add_favorite);
        waitUntil("the track no longer favourite", () -> onPage(main, main.getString(R.string.mci_add_favorite)));
        tapSubTab(main, main.getString(R.string.sub_tab_favourites));
        Field pull = FavouriteTracksFragment.class.getDeclaredField("onRefresh"); // the user pulls the list down
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(page(main))).onRefresh();
        waitUntil("the favourites without it", () -> !onPage(main, "Morning Light"));
    }

    @Test
    public void subscriberKeepsAFavouriteOfflineThenPlaysAndRemovesIt() throws Exception {
        hostPlaysEverySource();
        MainActivity main = favouriteKeptOffline();

        // favouriteKeptOffline leaves the favourites sub-tab showing, so this switches to the
        // offline list.
        tapSubTab(main, main.getString(R.string.sub_tab_offline));
        waitUntil("the offline list", () -> page(main) instanceof OfflineListFragment);
        ((OfflineListFragment) page(main)).onRefresh(); // the user pulls the list down
        tapRowOnPage(main, "Morning Light");
        tapSubTab(main, main.getString(R.string.sub_tab_player));
        waitUntil("the player playing the saved file", () -> page(main) instanceof PlayerFragment && player(page(main)).isPlaying()
                && onPage(main, "Morning Light"));

        tapSubTab(main, main.getString(R.string.sub_tab_offline));
        // Removing the row must also empty the cache, as the next two assertions check.
        tapRowOnPage(main, "Morning Light", R.id.remove_offline_track);
        assertFalse(onPage(main, "Morning Light"));
        assertTrue(CachingUtils.getInstance().getCachedTrack(main).isEmpty());
    }

    @Test
    public void subscriberOfflinePlaysTheSavedFileOfAFavourite() throws Exception {
        hostPlaysEverySource();
        MainActivity main = favouriteKeptOffline();
        // The path is read before going offline, so it can be compared later with the source the
        // player was given.
        String savedFile = CachingUtils.getInstance().getCachedTrack(main).get(0).cachedMusicFile;

        // A null active network, announced by a CONNECTIVITY_ACTION broadcast, puts the app in
        // offline mode before the play tap.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        tapRowOnPage(main, "Morning Light", R.id.play);
        tapSubTab(main, main.getString(R.string.sub_tab_player));
        waitUntil("the player playing the saved file", () -> page(main) instanceof PlayerFragment && player(page(main)).isPlaying()
                && DataSource.toDataSource(savedFile).equals(shadowOf(player(page(main))).getDataSource()));
    }

    @Test
    public void memberSubscribingToMusicIsAskedForAMobileNumberAndStaysUnpaid() throws Exception {
        MainActivity main = openMusic();
        // For a member with no paid mark, the trending header button leads to the price sheet.
        // Compare the unsubscribe test, where the same button follows a markPaid call.
        tapOnPage(main, R.id.middle);
        waitUntil("the music price sheet", () -> shown(main, R.id.tempContainer) instanceof SubscribeMusic
                && ((TextView) main.findViewById(R.id.price)).length() > 0);
        tap(main, R.id.yes);
        // The step also has to show a non-empty country, so the wait ends only after that data has
        // loaded.
        waitUntil("the mobile number step with its country", () -> shown(main, R.id.tempContainer) instanceof SubMsisdnFragment
                && ((TextView) shown(main, R.id.tempContainer).getView().findViewById(R.id.country)).length() > 0);
        assertFalse(SubscribeManager.isMusicSubscribed(main));
    }

    @Test
    public void memberOpensANewAlbumFromTheSortMenuAndATrackOfIt() throws Exception {
        MainActivity main = openMusic();
        // The arc menu is opened first, since its items are tapped on the same page.
        tapOnPage(main, R.id.arc_menu);
        tapOnPage(main, R.id.menuItemArc_3);
        // This taps the Bright Days row in the list shown after the menu item.
        tapRowOnPage(main, "Bright Days");
        waitUntil("the album", () -> page(main) instanceof AlbumFragment && onPage(main, "City Nights"));
        tapRowOnPage(main, "City Nights");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment && onPage(main, "City Nights"));
    }

    @Test
    public void memberRatesAndReviewsATrackButNotWithAnEmptyComment() throws Exception {
        MainActivity main = openMusic();
        tapRow(main, "Morning Light");
        waitUntil("the reviews form", () -> page(main) instanceof MusicChannelItemFragment && onPage(main, main.getString(R.string.share_opinion)));
        // Submit sits in a list row, so it is tapped through that row's btn_name control. The
        // comment is still empty at this point.
        tapRowOnPage(main, main.getString(R.string.submit), R.id.btn_name);
        assertEquals(main.getString(R.string.no_comment_write), ShadowToast.getTextOfLatestToast());
        ((EditText) page(main).getView().findViewById(R.id.comment)).setText("Lovely tune");
        ((ViewGroup) page(main).getView().findViewById(R.id.layout_stars)).getChildAt(3).performClick();
        tapRowOnPage(main, main.getString(R.string.submit), R.id.btn_name);
        waitUntil("the thanks", () -> "Thank you for your review".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void subscriberPlaysATrackThenTheDjMixListensPastHalfATrackSkipsToTheNextAndKeepsItOffline() throws Exception {
        MainActivity main = playMorningLight();
        waitUntil("the player", () -> page(main) instanceof PlayerFragment);
        // zoom_dj starts the mix. Its first track name must be non-empty before the test goes on.
        tapOnPage(main, R.id.zoom_dj);
        waitUntil("the mix playing", () -> player(page(main)).isPlaying() && songName(main).length() > 0);

        Fragment playerPage = page(main);
        Field logged = PlayerFragment.class.getDeclaredField("isLogMusicTriggered");
        logged.setAccessible(true);
        assertFalse(logged.getBoolean(playerPage));
        // Each track lasts 10000 ms under hostPlaysEverySource. So 6 s is past the 5 s halfway
        // point, and the listen flag should turn true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // 6 of the track's 10 s
        waitUntil("the listen logged", () -> logged.getBoolean(playerPage));
        String first = songName(main);
        tapOnPage(main, R.id.next);
        // The same playerPage reference is kept, so the check follows the player of the fragment
        // that was playing.
        waitUntil("the next track playing", () -> player(playerPage).isPlaying() && !first.equals(songName(main)));

        // If the next track is Morning Light, the one played before the mix, the test skips once
        // more. This way the saved track comes from the mix.
        if ("Morning Light".equals(songName(main))) {
            tapOnPage(main, R.id.next); // the mix's own track, not the one played before it
        }
        String current = songName(main);
        tapOnPage(main, R.id.make_offline);
        waitUntil("the offline sheet", () -> shown(main, R.id.tempContainer) instanceof AddOfflineModeFragment);
        tap(main, R.id.accept);
        waitUntil("a track saved offline", () -> CachingUtils.getInstance().getCachedTrack(main).size() == 1);
        // The cached entry's nameEn must match the song_name shown when make_offline was tapped.
        assertEquals(current, CachingUtils.getInstance().getCachedTrack(main).get(0).nameEn);
    }

    static String songName(MainActivity main) {
        // This reads the player page's song_name label as plain text.
        return ((TextView) page(main).getView().findViewById(R.id.song_name)).getText().toString();
    }

    /** Back from a track to Trending, whose rows (and header) show again, also after a pull; then unsubscribe there. */
    @Test
    public void subscriberUnsubscribesFromMusicAfterComingBackToTrending() throws Exception {
        // The paid mark makes the trending header button unsubscribe rather than open the price
        // sheet.
        server.Server.markPaid("1", "37");
        MainActivity main = openMusic();
        tapRow(main, "Morning Light");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment && onPage(main, main.getString(R.string.share_opinion)));
        main.onBackPressed();
        waitUntil("the trending rows again", () -> page(main) instanceof TabTrendingFragment && onPage(main, "Morning Light"));
        Field pull = TabTrendingFragment.class.getDeclaredField("onRefresh");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(page(main))).onRefresh();
        waitUntil("the refreshed rows", () -> onPage(main, "Morning Light"));
        tapOnPage(main, R.id.middle);
        // The success toast is awaited, and then the local subscription flag must be false.
        waitUntil("the goodbye", () -> main.getString(R.string.successfully_un_subscribed_music).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SubscribeManager.isMusicSubscribed(main));
    }

    @Test
    public void memberOpensAMusicCategoryFromSeeMore() throws Exception {
        MainActivity main = openMusic();
        // The wait matches a view that shows exactly "More". That same view receives the click,
        // without climbing to a parent.
        waitUntil("a see-more link", () -> onPage(main, "More"));
        viewWithText(page(main).getView(), "More").performClick();
        waitUntil("the category", () -> page(main) instanceof SecondLevelMusicFragment
                && (onPage(main, "Morning Light") || onPage(main, "Summer Road") || onPage(main, "Oud Prelude")));
        // The first of the three known titles that the category shows, checked in this order, is
        // the one opened.
        String track = onPage(main, "Morning Light") ? "Morning Light" : onPage(main, "Summer Road") ? "Summer Road" : "Oud Prelude";
        tapRowOnPage(main, track);
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment && onPage(main, main.getString(R.string.share_opinion)));
        main.onBackPressed();
        // Back must return to the same category fragment type with the chosen row still visible.
        waitUntil("the category's rows again", () -> page(main) instanceof SecondLevelMusicFragment && onPage(main, track));
    }

    @Test
    public void memberOpensATrackOfTheSameArtistFromSimilarArtists() throws Exception {
        MainActivity main = openMusic();
        tapRow(main, "Morning Light");
        // City Nights appears in the similar artists part of the Morning Light details page.
        waitUntil("the similar artists", () -> page(main) instanceof MusicChannelItemFragment && onPage(main, "City Nights"));
        Fragment first = page(main);
        tapRowOnPage(main, "City Nights");
        // Comparing by reference makes sure a new details fragment opened, not the same page
        // again.
        waitUntil("that track's details", () -> page(main) instanceof MusicChannelItemFragment && page(main) != first);
    }

    @Test
    public void subscriberAddsATrackToOneOfHisPlaylistsFromItsDetails() throws Exception {
        MainActivity main = createPlaylist("Drive");
        tapSubTab(main, main.getString(R.string.sub_tab_trending));
        tapRowOnPage(main, "Morning Light");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment);
        tapOnPage(main, R.id.mci_add_playlist);
        // Unlike the player's picker, this one replaces the sub-tab page, so tapRowOnPage finds
        // the Drive row in it.
        waitUntil("my playlists to pick from", () -> page(main) instanceof PlaylistsAddTrackFragment);
        tapRowOnPage(main, "Drive");
        waitUntil("the track added", () -> "Added to the playlist".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void memberSetsARingBackToneOnceHisNumberIsVerifiedAndHisOperatorCharges() throws Exception {
        MainActivity main = openMusic();
        tapRow(main, "Morning Light");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment);
        // The first request reaches the mobile verification step. enterVerifiedMobile completes
        // it, and then the sheet closes with the valid code toast.
        askForTone(main);
        PurchaseJobsTest.enterVerifiedMobile(main);
        waitUntil("the number verified, back on the track", () -> shown(main, R.id.tempContainer) == null
                && main.getString(R.string.valid_verification_code).equals(ShadowToast.getTextOfLatestToast()));

        askForTone(main); // the operator refuses to charge: the sheet closes with no tone
        waitUntil("the sheet closed", () -> !(shown(main, R.id.tempContainer) instanceof SamaniToneFragment));
        assertFalse(main.getString(R.string.tone_added_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // This uses the one-argument form, unlike the two-argument calls elsewhere. After it, the
        // same third request sets the tone.
        server.Server.markPaid("1");
        askForTone(main);
        waitUntil("the tone set", () -> main.getString(R.string.tone_added_successfully).equals(ShadowToast.getTextOfLatestToast()));
    }

    static void askForTone(MainActivity main) throws Exception {
        // The tone button on the details page opens the tone sheet in tempContainer. Yes then
        // confirms the request.
        tapOnPage(main, R.id.img_samini);
        waitUntil("the tone sheet", () -> shown(main, R.id.tempContainer) instanceof SamaniToneFragment);
        tap(main, R.id.yes);
    }
}
