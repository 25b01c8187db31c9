/*
 * Robolectric tests of the Islamic section, run on a tall screen and driven with helpers imported
 * from MusicJobsTest. openIslamic marks the member paid before signing in, while openIslamicUnpaid
 * signs in without it. Both then open the Islamic tab and wait for its sub-tabs. The tests play a
 * recitation, unsubscribe, favourite a recitation and add it to a new playlist, and ask for a
 * subscription across an activity recreation.
 */
package com.elbeto.kazoz.android.jobs;

import static com.elbeto.kazoz.android.jobs.MusicJobsTest.onPage;
import static com.elbeto.kazoz.android.jobs.MusicJobsTest.page;
import static com.elbeto.kazoz.android.jobs.MusicJobsTest.player;
import static com.elbeto.kazoz.android.jobs.MusicJobsTest.tapOnPage;
import static com.elbeto.kazoz.android.jobs.MusicJobsTest.tapRowOnPage;
import static com.elbeto.kazoz.android.jobs.MusicJobsTest.tapSubTab;
import static com.elbeto.kazoz.android.jobs.MusicJobsTest.tapText;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.islamic.CreateNewIslamicPlayListFragment;
import com.elbeto.kazoz.android.controller.fragments.islamic.FavouriteIslamicTracksFragment;
import com.elbeto.kazoz.android.controller.fragments.islamic.MyPlayListIslamicFragment;
import com.elbeto.kazoz.android.controller.fragments.islamic.SubscribeIslamic;
import com.elbeto.kazoz.android.controller.fragments.islamic.TabTrendingIslamicFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlayerFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs F (Islamic) for a member subscribed to the Islamic section, on a tall phone screen. */
@Config(qualifiers = "w360dp-h1400dp")
public class IslamicJobsTest extends AppTest {

    static MainActivity openIslamic() throws Exception {
        // Must run before signIn so the signed-in member already holds the section.
        server.Server.markPaid("1", "108");
        return openIslamicUnpaid();
    }

    static MainActivity openIslamicUnpaid() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        tapText(main, main.getString(R.string.tab_title_islamic));
        // The trending sub-tab label shows that the Islamic page has loaded.
        waitUntil("the Islamic sub-tabs", () -> shows(main, main.getString(R.string.sub_tab_trending)));
        return main;
    }

    static void openFatiha(MainActivity main) throws Exception {
        tapRowOnPage(main, "Surat Al-Fatiha");
        // Tapping the row opens its details as a MusicChannelItemFragment.
        waitUntil("the recitation details", () -> page(main) instanceof MusicChannelItemFragment);
    }

    @Test
    public void subscriberBrowsesIslamicAndPlaysARecitation() throws Exception {
        // MusicJobsTest.hostPlaysEverySource is called before the activity is opened.
        MusicJobsTest.hostPlaysEverySource();
        MainActivity main = openIslamic();
        openFatiha(main);
        // Starts playback from the details page, then switches to the player sub-tab to check it.
        tapOnPage(main, R.id.play);
        tapSubTab(main, main.getString(R.string.sub_tab_player));
        // The player must be playing and showing this recitation's title.
        waitUntil("the Islamic player playing it", () -> page(main) instanceof PlayerFragment && player(page(main)).isPlaying()
                && onPage(main, "Surat Al-Fatiha"));
    }

    @Test
    public void subscriberUnsubscribesFromIslamicAfterComingBackToTrending() throws Exception {
        MainActivity main = openIslamic();
        openFatiha(main);
        // The back press comes only once the details have loaded, and it must return to the
        // trending rows.
        waitUntil("the details loaded", () -> onPage(main, main.getString(R.string.share_opinion)));
        main.onBackPressed();
        waitUntil("the trending rows again", () -> page(main) instanceof TabTrendingIslamicFragment && onPage(main, "Surat Al-Fatiha"));
        // For a subscribed member, the middle control on the trending page unsubscribes.
        tapOnPage(main, R.id.middle);
        waitUntil("the goodbye", () -> main.getString(R.string.successfully_un_subscribed_islamic).equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the stored subscription state must now read as not subscribed.
        assertFalse(SubscribeManager.isIslamicSubscribed(main));
    }

    @Test
    public void subscriberFavouritesARecitationAddsItToANewIslamicPlaylistAndPlaysIt() throws Exception {
        MusicJobsTest.hostPlaysEverySource();
        MainActivity main = favouriteFatiha();
        tapSubTab(main, main.getString(R.string.sub_tab_playlists));
        waitUntil("my Islamic playlists", () -> page(main) instanceof MyPlayListIslamicFragment);
        // On the playlists page, the middle control opens the form for a new playlist.
        tapOnPage(main, R.id.middle);
        waitUntil("the new playlist form", () -> page(main) instanceof CreateNewIslamicPlayListFragment);
        ((EditText) page(main).getView().findViewById(R.id.playlist_name)).setText("Evening");
        tapOnPage(main, R.id.save);
        // Saving returns to the playlists list, which must now show the new name.
        waitUntil("the list with the new playlist", () -> page(main) instanceof MyPlayListIslamicFragment && onPage(main, "Evening"));

        // Adds the favourited recitation to the new playlist, then plays the playlist.
        MusicJobsTest.addFromFavourites(main, "Evening", "Surat Al-Fatiha");
        tapOnPage(main, R.id.play);
        tapSubTab(main, main.getString(R.string.sub_tab_player));
        waitUntil("the Islamic player playing it", () -> page(main) instanceof PlayerFragment && player(page(main)).isPlaying()
                && onPage(main, "Surat Al-Fatiha"));
    }

    /** Surat Al-Fatiha added to the Islamic favourites from its details; the favourites shown. */
    static MainActivity favouriteFatiha() throws Exception {
        MainActivity main = openIslamic();
        openFatiha(main);
        // Adds to favourites from the details page; the button's text switching to "remove"
        // confirms it.
        tapOnPage(main, R.id.mci_add_favorite);
        waitUntil("the recitation marked favourite", () -> onPage(main, main.getString(R.string.mci_remove_from_favorite)));
        tapSubTab(main, main.getString(R.string.sub_tab_favourites));
        waitUntil("the Islamic favourites", () -> page(main) instanceof FavouriteIslamicTracksFragment && onPage(main, "Surat Al-Fatiha"));
        return main;
    }

    @Test
    public void memberSubscribingToIslamicIsAskedForAMobileNumberAndStaysUnpaid() throws Exception {
        // Not marked paid, so the middle control asks for a subscription instead of unsubscribing.
        MainActivity main = openIslamicUnpaid();
        tapOnPage(main, R.id.middle);
        // the phone is turned before the prices arrive
        Field held = ShadowActivity.class.getDeclaredField("controller");
        // Reads ShadowActivity's private controller field by reflection to reach the
        // ActivityController that can recreate the activity.
        held.setAccessible(true);
        // recreate() replaces the activity as a rotation would, and get() returns the new one;
        // every later step uses it.
        MainActivity turned = (MainActivity) ((ActivityController<?>) held.get(shadowOf(main))).recreate().get();
        // The price sheet must appear in the new activity with a non-empty price.
        waitUntil("the Islamic price sheet", () -> shown(turned, R.id.tempContainer) instanceof SubscribeIslamic
                && ((TextView) turned.findViewById(R.id.price)).length() > 0);
        tap(turned, R.id.yes);
        // The country field must be filled before the number step counts as ready.
        waitUntil("the mobile number step with its country", () -> shown(turned, R.id.tempContainer) instanceof SubMsisdnFragment
                && ((TextView) shown(turned, R.id.tempContainer).getView().findViewById(R.id.country)).length() > 0);
        // Reaching the number step does not subscribe the member.
        assertFalse(SubscribeManager.isIslamicSubscribed(turned));
    }
}
