/*
 * Robolectric tests that drive MainActivity through the generic channel tabs and the radio tab, as
 * a member or as a guest. Each test gets a fresh activity from member() or guest(), moves through
 * it with taps, and then checks visible text or the fragment shown in tempContainer. The channel
 * and radio helpers open a tab and return its page only once the expected content has appeared.
 * The after helper slices the page text so a check can look at one category. Tests that need a
 * subscription call server.Server.markPaid before member(), so the member already holds the
 * section when signed in.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.activities.WebActivity;
import com.elbeto.kazoz.android.controller.fragments.common.FullItemsPreviewFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelsTabDetails;
import com.elbeto.kazoz.android.controller.fragments.common.LargImageFragment;
import com.elbeto.kazoz.android.controller.fragments.common.TabCommonFragment;
import com.elbeto.kazoz.android.controller.fragments.games.TabMainGamesFragment;
import com.elbeto.kazoz.android.controller.fragments.home.InnerPagerDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.home.InnerPagerRatingAndReviewsFragment;
import com.elbeto.kazoz.android.controller.fragments.home.InnerPagerRelatedFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.music.CommonSubscribe;
import com.elbeto.kazoz.android.controller.fragments.music.PlayerFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.radio.TabMainRadioFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J1-J6 (the generic channel tabs) and K1-K2 (radio). */
public class ChannelJobsTest extends TabsAppTest {

    /**
     * Taps the tab by its label, then returns the TabCommonFragment page only once it shows the
     * given text, so callers can use its view without waiting again.
     */
    static TabCommonFragment channel(MainActivity main, String tab, String shown) throws Exception {
        tapTab(main, tab);
        return onPage(main, TabCommonFragment.class, shown);
    }

    /** The texts of the list after a header, e.g. the items of one category. */
    static String after(MainActivity main, String header) {
        // texts joins each text with a trailing "|", as the tab-label assertions in the exclusive
        // tests show.
        String all = texts(pageView(main));
        // Slices from the first occurrence of the header followed by "|". For example,
        // "Recommended|Nature|More|Green Valley|" with header "Nature" gives "Nature|More|Green
        // Valley|". A header that is absent makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        return all.substring(all.indexOf(header + "|"));
    }

    @Test
    public void memberBrowsesAChannelByCategoryAndSort() throws Exception {
        MainActivity main = member();
        // "Nature" is used as the sign that the Gallery channel's categories have loaded.
        View page = channel(main, "Gallery", "Nature").getView();
        assertNotNull(viewWithText(page, "Recommended"));
        assertNotNull(viewWithText(page, "Cities"));

        // The category list becomes visible, and is filled, only after the click has been handled,
        // so the next step waits instead of asserting at once.
        page.findViewById(R.id.nav_menu).performClick();            // the category menu
        View menu = page.findViewById(R.id.rv_sub);
        waitUntil("the categories", () -> menu.getVisibility() == View.VISIBLE && viewWithText(menu, "Cities") != null);
        tapText(menu, "Cities");
        // Picking a category hides the menu again right away; this is asserted without waiting.
        assertEquals(View.GONE, menu.getVisibility());

        page.findViewById(R.id.arc_menu).performClick();            // the sort menu
        // Runs the queued main-looper tasks so the sort panel's visibility change is applied
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.arc_relative).getVisibility());
        tapText(page, main.getString(R.string.sort_recently));
        // The first entry after the "Nature" header and its "More" link must be the newest item
        // once this sort is chosen.
        waitUntil("newest first", () -> after(main, "Nature").startsWith("Nature|More|Green Valley"));
        // The sort menu is clicked and the looper idled again before the second choice.
        page.findViewById(R.id.arc_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(page, main.getString(R.string.sort_top));
        // The same position must now hold the top-rated item, which shows the list was re-sorted
        // and not only filtered.
        waitUntil("top rated first", () -> after(main, "Nature").startsWith("Nature|More|Desert Dunes"));
    }

    @Test
    public void guestSeesAllItemsOfACategory() throws Exception {
        MainActivity main = guest();
        // The "see more" control next to the "Dark" header opens every item of that category.
        tapBeside(channel(main, "Themes", "Dark").getView(), "Dark", R.id.seeMore);
        View all = onPage(main, FullItemsPreviewFragment.class, "Midnight").getView();
        assertNotNull(viewWithText(all, "Carbon"));
        assertNull(viewWithText(all, "Paper White"));               // in "Light"
    }

    @Test
    public void memberOpensItemDetailsWithItsInnerPages() throws Exception {
        MainActivity main = member();
        // Opens an app from the Apps channel; the details page then loads its inner pager pages.
        tapText(channel(main, "Apps", "Flashlight").getView(), "Flashlight");
        onPage(main, ItemChannelDetailsFragment.class, "Flashlight");
        // The related inner page is awaited before the screenshots, so the details pager has
        // loaded.
        waitInner(main, InnerPagerRelatedFragment.class, "Unit Converter");

        // a screenshot opens large
        waitUntil("the screenshots", () -> inner(main.getSupportFragmentManager(), InnerPagerDetailsFragment.class)
                .findViewById(R.id.screenshots) != null);
        // The screenshot view is looked up again after the wait, because it exists only once the
        // details inner page has loaded.
        inner(main.getSupportFragmentManager(), InnerPagerDetailsFragment.class).findViewById(R.id.screenshots).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The large image opens as an overlay in tempContainer.
        waitUntil("the large image", () -> shown(main, R.id.tempContainer) instanceof LargImageFragment);
        // Closes the overlay so the review steps act on the details pager again.
        back(main);

        // a review
        View reviews = inner(main.getSupportFragmentManager(), InnerPagerRatingAndReviewsFragment.class);
        ((EditText) reviews.findViewById(R.id.comment)).setText("Bright and simple");
        ((LinearLayout) reviews.findViewById(R.id.layout_stars)).getChildAt(3).performClick();
        // The fourth star (child index 3) is chosen before submitting; the test then waits until
        // the new comment text appears on the reviews page.
        tapText(reviews, "Submit");
        waitInner(main, InnerPagerRatingAndReviewsFragment.class, "Bright and simple");
    }

    @Test
    public void gamesTabSplitsHtml5GamesWhichOpenInTheWebScreen() throws Exception {
        MainActivity main = member();
        View games = channel(main, "Games", "Word Grid").getView();
        // The default games page leaves out the HTML5 games.
        assertNull(viewWithText(games, "Block Match"));

        // The HTML5 sub-tab is tapped inside TabMainGamesFragment's view.
        tapText(inner(main.getSupportFragmentManager(), TabMainGamesFragment.class), "HTML5");   // the HTML5 page
        View html = onPage(main, TabCommonFragment.class, "Block Match").getView();
        assertNull(viewWithText(html, "Word Grid"));

        tapText(html, "Space Runner");
        onPage(main, ItemChannelDetailsFragment.class, "Space Runner");
        // For an HTML5 game, the download button starts WebActivity with the game's page URL in
        // the extra, and no download takes place.
        tap(main, R.id.download);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebActivity.EXTRA_URL).endsWith("/games/space-runner.html"));
        // Going back must return to the HTML5 list, not to the default games page.
        back(main);
        onPage(main, TabCommonFragment.class, "Block Match");
    }

    @Test
    public void serviceSubscriptionAsksForAMobileNumberFirst() throws Exception {
        MainActivity main = member();
        tapText(channel(main, "Services", "Daily Weather").getView(), "Daily Weather");
        onPage(main, ItemChannelsTabDetails.class, "Daily Weather");
        // Subscribing to a service from its details page leads to the mobile number screen.
        tapText(pageView(main), "Subscribe");
        waitUntil("the mobile number screen", () -> shown(main, R.id.tempContainer) instanceof SubMsisdnFragment);
        quiet();
    }

    @Test
    public void guestMustLogInToSubscribeToASection() throws Exception {
        MainActivity guest = guest();
        // A guest tapping Subscribe on a section is shown the login prompt in tempContainer.
        tapText(channel(guest, "Gallery", "Nature").getView(), "Subscribe");
        waitUntil("the login prompt", () -> shown(guest, R.id.tempContainer) instanceof AlertLoginFragment);
    }

    @Test
    public void sectionSubscribeAsksForAMobileNumberFirst() throws Exception {
        MainActivity main = member();
        tapText(channel(main, "Gallery", "Nature").getView(), "Subscribe");
        // Waits for both the price sheet and a non-empty price, so "yes" is tapped only after the
        // price has loaded.
        waitUntil("the price sheet", () -> shown(main, R.id.tempContainer) instanceof CommonSubscribe
                && ((android.widget.TextView) shown(main, R.id.tempContainer).getView().findViewById(R.id.price)).length() > 0);
        shown(main, R.id.tempContainer).getView().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the mobile number screen", () -> shown(main, R.id.tempContainer) instanceof SubMsisdnFragment);
        quiet();
    }

    @Test
    public void subscribedMemberUnsubscribesFromASection() throws Exception {
        // Marked paid before member() signs in, so the section page starts in the subscribed
        // state.
        server.Server.markPaid("demo@example.com", "31");          // test-only: the member holds Gallery
        MainActivity main = member();
        View page = channel(main, "Gallery", "Nature").getView();
        page.findViewById(R.id.middle).performClick();            // subscribed: it asks to unsubscribe
        shadowOf(Looper.getMainLooper()).idle();
        // The unsubscribe confirmation is the latest dialog; it is cast to the support AlertDialog
        // to reach its positive button.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is reported only through a toast, so the test waits on the latest toast text.
        waitUntil("the unsubscribed toast", () -> main.getString(R.string.successfully_un_subscribed_gallery).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the Radio tab, waits until the station "Hits 99" is listed, and then looks up the
     * radio fragment's view afresh to return it.
     */
    static View radio(MainActivity main) throws Exception {
        tapTab(main, "Radio");
        waitUntil("the stations", () -> viewWithText(inner(main.getSupportFragmentManager(), TabMainRadioFragment.class), "Hits 99") != null);
        return inner(main.getSupportFragmentManager(), TabMainRadioFragment.class);
    }

    @Test
    public void radioStationsNeedTheRadioSubscription() throws Exception {
        MainActivity main = member();
        View stations = radio(main);
        assertNotNull(viewWithText(stations, "City FM"));
        assertNotNull(viewWithText(stations, "Quran Radio"));
        // Without the radio subscription, tapping a station only shows a toast, and this is
        // asserted without waiting.
        tapItem(stations, "City FM");
        assertEquals(main.getString(R.string.must_sub_radio), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscribedMemberPlaysAStation() throws Exception {
        // Marked paid before sign-in so station taps are allowed.
        server.Server.markPaid("demo@example.com", "109");         // test-only: the member holds Radio
        MainActivity main = member();
        // Registers the station's stream URL, built from the server base URL system property, with
        // ShadowMediaPlayer: 60000 ms of duration and no preparation delay, so the shadow player
        // can prepare it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                System.getProperty("kazoz.server") + "/files/radio_8001.wav"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        tapItem(radio(main), "City FM");
        ViewPager inside = inner(main.getSupportFragmentManager(), TabMainRadioFragment.class).findViewById(R.id.radio_pager_tabs);
        // After a station is tapped, the radio's own pager moves to page index 1, the player.
        waitUntil("the player page", () -> inside.getCurrentItem() == 1);
        // PlayerFragment is nested in the radio fragment's child fragment manager, so it is looked
        // up there and not in the activity's manager.
        android.support.v4.app.FragmentManager radio = innerFragment(main.getSupportFragmentManager(), TabMainRadioFragment.class)
                .getChildFragmentManager();
        waitUntil("the station in the player", () -> viewWithText(inner(radio, PlayerFragment.class), "City FM") != null);
    }
}
