/*
 * Robolectric tests of the home tab. They cover its section headers and banner count, pull to
 * refresh, what each banner target opens, what each kind of home item opens, and which tab each
 * "see more" switches to. tapBanner pages through the banner pager until a resumed banner fragment
 * has the wanted target, then clicks its image. After each back(), the test taps Home again or
 * calls home() again, so every tap uses the home page shown at that moment.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.Songs.SongDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelsTabDetails;
import com.elbeto.kazoz.android.controller.fragments.common.TabCommonFragment;
import com.elbeto.kazoz.android.controller.fragments.home.BannerPagerItemFragment;
import com.elbeto.kazoz.android.controller.fragments.home.ItemHomeDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.home.TabHomeFragment;
import com.elbeto.kazoz.android.controller.fragments.music.ArtistFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SecondLevelMusicFragment;
import com.elbeto.kazoz.android.controller.fragments.video.TabMainVideoFragment;
import com.elbeto.kazoz.android.controller.fragments.video.VideoChannelsFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsPagerFragment;
import com.elbeto.kazoz.android.model.beans.server.Banner;

import org.junit.Test;

/** Jobs C1-C4: the home tab, its banners, its items and its "see more" headers. */
public class HomeJobsTest extends TabsAppTest {

    static TabHomeFragment home(MainActivity main) throws Exception {
        // "Top rated" is the text that marks the home page as loaded.
        return onPage(main, TabHomeFragment.class, "Top rated");
    }

    @Test
    public void memberBrowsesHomeSectionsAndRefreshes() throws Exception {
        MainActivity main = member();
        TabHomeFragment home = home(main);
        View list = home.getView();
        for (String section : new String[]{"Recommended for you", "Exclusive", "Top rated", "Most downloaded", "Video channels",
                "Radio", "Music", "Themes", "Cartoon Time", "City FM", "Flashlight"}) {
            // Each label is checked with its own message, so a failure names the missing section.
            assertNotNull(section, viewWithText(list, section));
        }
        // The banner pager must hold exactly six banners.
        assertEquals(6, ((ViewPager) list.findViewById(R.id.pager_banner)).getAdapter().getCount());

        // pull to refresh: recommendations, then the main channels, and the balance
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_layout);
        // onRefresh is called directly, so the refreshing state is set by hand first. The test
        // then waits until the fragment clears it, which marks the end of the refresh.
        swipe.setRefreshing(true);
        home.onRefresh();
        waitUntil("the refresh to end", () -> !swipe.isRefreshing());
        assertNotNull(viewWithText(home.getView(), "Recommended for you"));
        assertNotNull(viewWithText(home.getView(), "Most downloaded"));
    }

    /** Swipes the banner pager to the banner with this target and taps it. */
    static void tapBanner(MainActivity main, String target) throws Exception {
        TabHomeFragment home = home(main);
        ViewPager pager = home.getView().findViewById(R.id.pager_banner);
        // Each banner index is tried in turn; paging without animation and then idling lets the
        // pager create and resume that page's fragment.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // Only resumed BannerPagerItemFragments count, and the target read from their
                // "banner" argument must match exactly.
                if (f instanceof BannerPagerItemFragment && f.isResumed()
                        && ((Banner) f.getArguments().getParcelable("banner")).target.equals(target)) {
                    f.getView().findViewById(R.id.bannerImg).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached only when no page in the pager carries the target.
        throw new AssertionError("no banner " + target);
    }

    @Test
    public void guestOpensEachKindOfBanner() throws Exception {
        MainActivity main = guest();

        tapBanner(main, "post");
        onPage(main, ItemChannelDetailsFragment.class, "Flashlight");
        back(main);
        // The next banner is tapped from the home tab, so the test selects it again after coming
        // back.
        tapTab(main, "Home");

        tapBanner(main, "level2");
        onPage(main, SecondLevelMusicFragment.class, "Pop Hits");
        back(main);
        tapTab(main, "Home");

        tapBanner(main, "video_channel");
        onPage(main, VideoChannelsFragment.class, "The Brave Cat");
        back(main);
        tapTab(main, "Home");

        tapBanner(main, "artist");
        onPage(main, ArtistFragment.class, "Summer Road");
        back(main);
        tapTab(main, "Home");

        tapBanner(main, "");
        onPage(main, SongDetailsFragment.class, "Anthem of the Sea");
        back(main);
        tapTab(main, "Home");

        tapBanner(main, "external");
        // An "external" banner starts an ACTION_VIEW intent for its URL instead of opening a page
        // in the app.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/promo.html"));
    }

    @Test
    public void guestOpensHomeItemsOfEachKind() throws Exception {
        MainActivity main = guest();
        View list = home(main).getView();

        // Each home item kind opens its own page; the test goes back and looks up the home view
        // again before the next tap.
        tapText(list, "Blue River");                      // music
        onPage(main, MusicChannelItemFragment.class, "Blue River");
        back(main);

        tapText(home(main).getView(), "Magnets");          // video: an overlay over the tabs
        waitUntil("the video pager", () -> shown(main, R.id.tempContainer) instanceof VideoDetailsPagerFragment
                && texts(shown(main, R.id.tempContainer).getView()).contains("Share"));
        back(main);

        tapText(home(main).getView(), "Daily Weather");    // a service
        onPage(main, ItemChannelsTabDetails.class, "Daily Weather");
        back(main);

        tapText(home(main).getView(), "Math Drill");       // anything else
        onPage(main, ItemHomeDetailsFragment.class, "Math Drill");
        back(main);

        tapText(home(main).getView(), "Cartoon Time");     // a video channel
        onPage(main, VideoChannelsFragment.class, "The Brave Cat");
        back(main);

        // A radio item opens the radio tab, which is the main pager's last page, instead of
        // opening a details page.
        tapText(home(main).getView(), "City FM");          // radio: the radio tab
        ViewPager tabs = main.findViewById(R.id.pager_tabs);
        waitUntil("the radio tab", () -> tabs.getCurrentItem() == tabs.getAdapter().getCount() - 1);
    }

    @Test
    public void seeMoreSwitchesToTheSectionsTab() throws Exception {
        MainActivity main = guest();
        tapBeside(home(main).getView(), "Games", R.id.seeMore);
        // "See more" on Games switches to a TabCommonFragment whose "chid" argument must equal the
        // value checked here.
        waitUntil("the games tab", () -> page(main) instanceof TabCommonFragment && "38".equals(page(main).getArguments().getString("chid")));

        tapTab(main, "Home");
        tapBeside(home(main).getView(), "Apps", R.id.seeMore);
        waitUntil("the apps tab", () -> page(main) instanceof TabCommonFragment && "36".equals(page(main).getArguments().getString("chid")));

        tapTab(main, "Home");
        tapBeside(home(main).getView(), "Videos", R.id.seeMore);
        // "See more" on Videos switches the main pager to index 2.
        waitUntil("the videos tab", () -> ((ViewPager) main.findViewById(R.id.pager_tabs)).getCurrentItem() == 2);
    }
}
