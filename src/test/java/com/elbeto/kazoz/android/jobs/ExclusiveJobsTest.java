/*
 * Robolectric tests of the Exclusive tab. They tap its items and the "see more" controls, then
 * check which fragment opens and what it shows. The exclusive helper taps the tab and waits for
 * "Flashlight". It is called again after each back(), so every tap uses the view of the page shown
 * at that moment. One test marks the member paid before signing in so the "My channels" page has
 * an entry. The local assertNotNull gives each check a message that names the text being looked
 * for.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.Exclusive.TabExcMusicFragment;
import com.elbeto.kazoz.android.controller.fragments.Exclusive.TabExcVideoFragment;
import com.elbeto.kazoz.android.controller.fragments.Exclusive.TabExclusiveFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.TabCommonFragment;
import com.elbeto.kazoz.android.controller.fragments.common.TabExcCommonFragment;
import com.elbeto.kazoz.android.controller.fragments.home.ItemHomeDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.music.TabExcTrendingFragment;
import com.elbeto.kazoz.android.controller.fragments.video.MyChannelsVideosFragment;
import com.elbeto.kazoz.android.controller.fragments.video.TabExcVideosFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsPagerFragment;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;

import org.junit.Test;

/** Jobs G1-G4: the exclusive tab and its see-more pages. */
public class ExclusiveJobsTest extends TabsAppTest {

    static TabExclusiveFragment exclusive(MainActivity main) throws Exception {
        tapTab(main, "Exclusive");
        // "Flashlight" is taken as the sign that the exclusive sections have loaded.
        return onPage(main, TabExclusiveFragment.class, "Flashlight");
    }

    @Test
    public void guestBrowsesExclusiveAndOpensItsItems() throws Exception {
        MainActivity main = guest();
        View list = exclusive(main).getView();
        // Each section header and sample item is checked by name, so a failure reports which text
        // is missing.
        for (String shown : new String[]{"Music", "Videos", "Gallery", "Apps", "Morning Light", "The Brave Cat", "Desert Dunes"}) {
            assertNotNull(shown, viewWithText(list, shown));
        }
        tapText(list, "Morning Light");
        onPage(main, MusicChannelItemFragment.class, "Morning Light");
        back(main);

        tapText(exclusive(main).getView(), "The Brave Cat");
        // The video opens as an overlay in tempContainer; its "Share" text shows the pager has
        // filled in.
        waitUntil("the video pager", () -> shown(main, R.id.tempContainer) instanceof VideoDetailsPagerFragment
                && texts(shown(main, R.id.tempContainer).getView()).contains("Share"));
        back(main);

        tapText(exclusive(main).getView(), "Desert Dunes");
        onPage(main, ItemHomeDetailsFragment.class, "Desert Dunes");
        back(main);

        // The Gallery header's "see more" opens the generic channel page for that section.
        tapBeside(exclusive(main).getView(), "Gallery", R.id.seeMore);
        onPage(main, TabCommonFragment.class, "Old Town");
    }

    @Test
    public void exclusiveMusicShowsTheExclusiveTracks() throws Exception {
        MainActivity main = guest();
        tapBeside(exclusive(main).getView(), "Music", R.id.seeMore);
        View tabs = onPage(main, TabExcMusicFragment.class, null).getView().findViewById(R.id.layout_tabs);
        // Four tab labels, each followed by "|", must appear in exactly this order.
        assertEquals("Trending|My playlists|Player|Favourites|", texts(tabs));
        waitInner(main, TabExcTrendingFragment.class, "Morning Light");
    }

    @Test
    public void exclusiveVideoShowsItsVideosAndMyChannels() throws Exception {
        // Marked paid before member() so the member's channel list contains Cartoon Time.
        server.Server.markPaid("demo@example.com", "2911");   // test-only: a member who holds the Cartoon Time channel
        MainActivity main = member();
        tapBeside(exclusive(main).getView(), "Videos", R.id.seeMore);
        TabExcVideoFragment videos = onPage(main, TabExcVideoFragment.class, null);
        View tabs = videos.getView().findViewById(R.id.layout_tabs);
        assertEquals("Exclusive|My channels|Favourites|Channels|", texts(tabs));
        waitInner(main, TabExcVideosFragment.class, "The Brave Cat");
        tapText(tabs, "My channels");
        // Gets the fragment for the pager's current item from the adapter, then looks for
        // MyChannelsVideosFragment inside that page's child manager.
        Fragment shownPage = ((TabsPagerAdapter) videos.getViewPager().getAdapter()).getItem(videos.getViewPager().getCurrentItem());
        waitUntil("my channels shown", () -> viewWithText(inner(shownPage.getChildFragmentManager(), MyChannelsVideosFragment.class), "Cartoon Time") != null);
    }

    @Test
    public void exclusiveAppsOpenTheirDetails() throws Exception {
        MainActivity main = guest();
        tapBeside(exclusive(main).getView(), "Apps", R.id.seeMore);
        // Exclusive apps open the same details page as apps in the channel tabs.
        tapText(onPage(main, TabExcCommonFragment.class, "Flashlight").getView(), "Flashlight");
        onPage(main, ItemChannelDetailsFragment.class, "Flashlight");
    }

    /**
     * Lets the loop above pass a message with each null check.
     */
    static void assertNotNull(String what, Object o) {
        org.junit.Assert.assertNotNull(what, o);
    }
}
