package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlayerFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs D (music), M (playlists and favourites) and N (player and offline). */
public class MusicJobsTest extends AppTest {

    /** Taps the nearest view that takes clicks around the view showing this text. */
    static void tapText(MainActivity main, String text) throws Exception {
        waitUntil("a view showing " + text, () -> shows(main, text));
        View view = viewWithText(main.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen shown in the current sub-tab page. */
    static Fragment page(MainActivity main) {
        Fragment tab = ((FragmentStackManager) main).getCurrentTabFragment();
        return tab.getChildFragmentManager().findFragmentById(R.id.container);
    }

    static MainActivity openMusic() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        tapText(main, main.getString(R.string.tab_title_music));
        waitUntil("the music sub-tabs", () -> shows(main, main.getString(R.string.sub_tab_trending)));
        return main;
    }

    /** The MediaPlayer a player page holds (the host tells Robolectric's MediaPlayer about every source). */
    static MediaPlayer player(Fragment playerPage) throws Exception {
        Field mp = PlayerFragment.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return (MediaPlayer) mp.get(playerPage);
    }

    static void hostPlaysEverySource() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @Test
    public void unsubscribedMemberIsAskedToSubscribeBeforePlaying() throws Exception {
        MainActivity main = openMusic();
        tapRow(main, "Morning Light");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment && main.findViewById(R.id.play) != null);
        tap(main, R.id.play);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(viewWithText(dialog.getWindow().getDecorView(), main.getString(R.string.subscribe_in_music_to_make_action)) != null);
    }

    @Test
    public void subscriberPlaysATrackInThePlayerTab() throws Exception {
        hostPlaysEverySource();
        server.Server.markPaid("1", "37");
        MainActivity main = openMusic();
        tapRow(main, "Morning Light");
        waitUntil("the track details", () -> page(main) instanceof MusicChannelItemFragment && main.findViewById(R.id.play) != null);
        tap(main, R.id.play);
        tapText(main, main.getString(R.string.sub_tab_player));
        waitUntil("the player playing the track", () -> page(main) instanceof PlayerFragment && player(page(main)).isPlaying()
                && shows(main, "Morning Light"));
    }
}
