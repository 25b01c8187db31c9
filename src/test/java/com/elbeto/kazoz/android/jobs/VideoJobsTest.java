/*
 * Robolectric tests that drive the app's video section through its screens, against a test server
 * whose address comes from the kazoz.server system property. Static helpers open the Videos tab,
 * switch its sub-tabs, open a channel or a video, and reach the player overlay that appears in
 * R.id.tempContainer. Each test chains these helpers and polls with waitUntil for the next
 * screen's class and texts, because lists and answers arrive from the server after the tap.
 * Server-side state is set through server.Server, and stream info is registered with
 * ShadowMediaPlayer, before the screens that read it are opened.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.video.ChannelsVideosFragment;
import com.elbeto.kazoz.android.controller.fragments.video.FavoriteVideosFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SecondLevelChannelsVideosFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SubscribeVideoChannelFragment;
import com.elbeto.kazoz.android.controller.fragments.video.TabVideoFragment;
import com.elbeto.kazoz.android.controller.fragments.video.VideoChannelItemTempFragment;
import com.elbeto.kazoz.android.controller.fragments.video.VideoChannelsFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsPagerFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.view.custom.SecondaryTab;
import com.elbeto.kazoz.android.view.custom.Tab;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs E0-E8: the video tab, its channels, the latest videos, a channel, a video's details,
 * watching, favourites and subscriptions. A tall screen, so the channel screens' pagers get room.
 */
@Config(qualifiers = "w411dp-h1600dp")
public class VideoJobsTest extends AppTest {

    /**
     * The account that signIn uses and that server.Server.markPaid and the watch requests act on.
     */
    static final String DEMO = "demo@example.com";

    /** Signs in and taps the Videos tab of the main screen's tab strip. */
    static MainActivity openVideoTab() throws Exception {
        // The password is paired with DEMO here; the Videos tab is then opened on the signed-in
        // main screen.
        return openVideoTab(signIn(DEMO, "123456"));
    }

    static MainActivity openVideoTab(MainActivity main) throws Exception {
        // The title comes from the string resources, so the search below matches whatever text the
        // tab strip shows.
        String title = main.getString(R.string.tab_title_videos);
        // Without this wait, viewWithText could find nothing, and the parent walk below would
        // start from null.
        waitUntil("the Videos tab", () -> shows(main, title));
        View view = viewWithText(main.getWindow().getDecorView(), title);
        // The text sits in a child of the Tab, and the Tab is the view that handles the click, so
        // parents are climbed until it is reached; a title outside any Tab makes the cast fail
        // once the parent is no longer a View.
        while (!(view instanceof Tab)) {
            view = (View) view.getParent();
        }
        // The looper is not idled here; every caller waits with waitUntil for the page it expects.
        view.performClick();
        return main;
    }

    /** The screen shown inside the current video page (the one moveToChildFragment fills). */
    static Fragment inTab(MainActivity main) {
        // There must be a current tab fragment, or this throws; the page is the top of that tab's
        // own child stack.
        return ((FragmentStackManager) main).getCurrentTabFragment().getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the sub-tab at this position (English order: channels, latest videos, favourites). */
    static void subTab(MainActivity main, int position) {
        ViewGroup tabs = videoSubTabs(main);
        // i walks every child, but n counts only SecondaryTab children, because && skips n++ for
        // the others; with children [tab, divider, tab], position 1 clicks index 2.
        for (int i = 0, n = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof SecondaryTab && n++ == position) {
                tabs.getChildAt(i).performClick();
            }
        }
        // Runs the work the click posted, so the new sub-tab page is attached before the caller
        // waits on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewGroup videoSubTabs(MainActivity main) {
        Fragment page = ((FragmentStackManager) main).getCurrentTabFragment();
        // The strip belongs to the fragment that holds the current tab fragment, so it is looked
        // up from the parent's view and not from the tab's own view.
        return (ViewGroup) page.getParentFragment().getView().findViewById(R.id.layout_tabs);
    }

    static View tempView(MainActivity main) {
        // The overlay slot above the tabs holds the player, price sheet, mobile number screens and
        // login prompt; null means nothing is shown over the tabs.
        Fragment overlay = shown(main, R.id.tempContainer);
        return overlay == null ? null : overlay.getView();
    }

    /** Opens a channel from the channels page and a video from its videos. */
    static VideoChannelItemTempFragment openVideo(MainActivity main, String channel, String video) throws Exception {
        // Each step waits for the next screen's class and the row text before tapping, since the
        // rows are filled from server answers.
        waitUntil("the channels", () -> inTab(main) != null && viewWithText(inTab(main).getView(), channel) != null);
        tapRowIn(inTab(main).getView(), channel);
        waitUntil("the channel's videos", () -> inTab(main) instanceof VideoChannelsFragment
                && viewWithText(inTab(main).getView(), video) != null);
        tapRowIn(inTab(main).getView(), video);
        waitUntil("the video's details", () -> inTab(main) instanceof VideoChannelItemTempFragment
                && viewWithText(inTab(main).getView(), video) != null);
        // The wait above has checked the class, so this cast holds as long as the screen does not
        // change in between.
        return (VideoChannelItemTempFragment) inTab(main);
    }

    @Test
    public void videoTabShowsChannelsByCategoryAndMore() throws Exception {
        MainActivity main = openVideoTab();
        waitUntil("the video page", () -> inTab(main) != null);
        ViewGroup tabs = videoSubTabs(main);
        String titles = "";
        // Only SecondaryTab children add a title, each followed by "|", so the expected string
        // checks both the count of sub-tabs and their order.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles += tabs.getChildAt(i) instanceof SecondaryTab ? ((TextView) tabs.getChildAt(i).findViewById(R.id.txt_title)).getText() + "|" : "";
        }
        assertEquals("Channels|Latest videos|Favourites|", titles);
        waitUntil("channels under their categories", () -> inTab(main) != null && viewWithText(inTab(main).getView(), "Kids") != null
                && viewWithText(inTab(main).getView(), "Cartoon Time") != null && viewWithText(inTab(main).getView(), "Stand-up") != null);

        // the category menu lists the video categories
        View page = inTab(main).getView();
        // The menu is opened from the page's view captured above; its list R.id.rv_sub is filled
        // from the server, hence the wait.
        page.findViewById(R.id.nav_menu).performClick();
        waitUntil("the category menu", () -> viewWithText(page.findViewById(R.id.rv_sub), "Comedy") != null);

        View kids = viewWithText(inTab(main).getView(), "Kids");
        // The More button is a sibling of the category title, so it is found from the title's
        // parent header.
        ViewGroup header = (ViewGroup) kids.getParent();
        header.findViewById(R.id.seeMore).performClick();
        waitUntil("the Kids channels", () -> inTab(main) instanceof SecondLevelChannelsVideosFragment
                && viewWithText(inTab(main).getView(), "Fun Science") != null);
        // Back pops the second-level list off the tab's stack, which brings back the category
        // page.
        main.onBackPressed();
        waitUntil("the channels again", () -> inTab(main) instanceof ChannelsVideosFragment
                && viewWithText(inTab(main).getView(), "Cartoon Time") != null);
    }

    @Test
    public void latestVideoPlaysUnderTheSubscribeDialog() throws Exception {
        MainActivity main = openVideoTab();
        // Position 1 is Latest videos in the order asserted at the start of the first test.
        subTab(main, 1);
        waitUntil("the latest videos", () -> inTab(main) instanceof TabVideoFragment);
        RecyclerView grid = (RecyclerView) inTab(main).getView().findViewById(R.id.rv);
        // The first page from the server holds four videos; after the scroll, six items means a
        // second page of two has been appended.
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        grid.smoothScrollBy(0, 200);
        waitUntil("the second page", () -> grid.getAdapter().getItemCount() == 6);
        tapRowIn(inTab(main).getView(), "Magnets");

        // An unsubscribed viewer gets both the player overlay and a dialog with R.id.btn_sub, so
        // both are waited for together.
        waitUntil("the player", () -> shown(main, R.id.tempContainer) instanceof VideoDetailsPagerFragment
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub) != null);
        FrameLayout frame = (FrameLayout) tempView(main).findViewById(R.id.video_frame);
        // The player puts a SurfaceView first in the frame and labels it with the video title,
        // which is how the right stream is checked.
        assertTrue(frame.getChildAt(0) instanceof SurfaceView);
        assertEquals("Magnets", frame.getChildAt(0).getContentDescription());

        // the unsubscribed viewer is offered the subscription: its price sheet opens over the player
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button sits in the dialog, not in the activity, so it is clicked directly and the
        // looper is idled to run what it posts.
        dialog.findViewById(R.id.btn_sub).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the subscription sheet", () -> shown(main, R.id.tempContainer) instanceof SubscribeVideoChannelFragment);
    }

    @Test
    public void channelShowsItsVideosAndAVideoItsDetails() throws Exception {
        MainActivity main = openVideoTab();
        VideoChannelItemTempFragment details = openVideo(main, "Cartoon Time", "The Brave Cat");
        // its pages: similar channels, related videos, ratings and reviews
        waitUntil("the related video", () -> viewWithText(details.getView(), "Rainbow Friends") != null
                && viewWithText(details.getView(), "Fun Science") != null);
        waitUntil("the review box", () -> details.getView().findViewById(R.id.comment) != null);
        // An empty review is refused with a toast, before any server call.
        viewWithText(details.getView(), main.getString(R.string.submit)).performClick();
        assertEquals(main.getString(R.string.no_comment_write), ShadowToast.getTextOfLatestToast());
        ((EditText) details.getView().findViewById(R.id.comment)).setText("Lovely cartoon");
        viewWithText(details.getView(), main.getString(R.string.submit)).performClick();
        // The text must appear in a view that is not an EditText, so the review is listed and not
        // merely still typed in the box.
        waitUntil("the review listed", () -> "Thank you for your review".equals(ShadowToast.getTextOfLatestToast())
                && viewWithText(details.getView(), "Lovely cartoon") != null
                && !(viewWithText(details.getView(), "Lovely cartoon") instanceof EditText));
        tap(main, R.id.play);
        waitUntil("the player", () -> shown(main, R.id.tempContainer) instanceof VideoDetailsPagerFragment);
    }

    @Test
    public void favouriteVideoIsAddedListedAndRemoved() throws Exception {
        MainActivity main = openVideoTab();
        VideoChannelItemTempFragment details = openVideo(main, "Cartoon Time", "The Brave Cat");
        View root = details.getView();
        // The two buttons swap visibility: favorite_false shows while the video is not a
        // favourite, favorite_true once it is.
        waitUntil("the favourite button", () -> root.findViewById(R.id.favorite_false).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.favorite_false).performClick();
        waitUntil("the video to be a favourite", () -> root.findViewById(R.id.favorite_true).getVisibility() == View.VISIBLE);

        // The first back leaves the details, the second leaves the channel page, back to the page
        // below the sub-tabs.
        main.onBackPressed();
        main.onBackPressed();
        subTab(main, 2);
        waitUntil("the favourites list", () -> inTab(main) instanceof FavoriteVideosFragment
                && viewWithText(inTab(main).getView(), "The Brave Cat") != null);

        // Opening the favourite again must show it as already a favourite, taken from the server's
        // answer.
        tapRowIn(inTab(main).getView(), "The Brave Cat");
        waitUntil("the favourite's details", () -> inTab(main) instanceof VideoChannelItemTempFragment
                && inTab(main).getView().findViewById(R.id.favorite_true).getVisibility() == View.VISIBLE);
        inTab(main).getView().findViewById(R.id.favorite_true).performClick();
        waitUntil("the removal", () -> inTab(main).getView().findViewById(R.id.favorite_false).getVisibility() == View.VISIBLE);
        // Back returns to the favourites list, which now no longer shows the removed video.
        main.onBackPressed();
        waitUntil("the emptied favourites", () -> inTab(main) instanceof FavoriteVideosFragment
                && viewWithText(inTab(main).getView(), "The Brave Cat") == null);
    }

    @Test
    public void subscribedViewerWatchesAPaidVideoAndItIsReported() throws Exception {
        // Marks the demo account as paid on the test server, so no subscribe dialog is offered
        // over the player.
        server.Server.markPaid(DEMO, "29");
        // Without this entry the shadow player has no info for the stream URL; MediaInfo gives a
        // 4000 ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("kazoz.server") + "/files/video_2004.mp4"),
                new ShadowMediaPlayer.MediaInfo(4000, 10));
        VideoDetailsFragment page = playLatest(openVideoTab(), "Magnets");

        // within the limit: the stream plays to its end with no dialog, and the watch is reported
        waitUntil("the watch to be reported", () -> page.isVideoWatchApiTrigger);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was shown at all, or the latest one is not the subscribe dialog.
        assertTrue(dialog == null || dialog.findViewById(R.id.btn_sub) == null);
    }

    @Test
    public void subscriberOverTheSectionsLimitIsWarnedAndTheWatchIsNotCounted() throws Exception {
        server.Server.markPaid(DEMO, "29");
        for (int i = 0; i < 20; i++) { // the Videos section's limit: 20 watched already
            // Each request is read up to its first byte, so the server has handled it before the
            // next one, and try-with-resources closes the stream.
            try (InputStream answer = new URL(System.getProperty("kazoz.server")
                    + "/index.php/mobileApi/saveVideoWatchDetails?user_id=1&video_id=2001").openStream()) {
                answer.read();
            }
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("kazoz.server") + "/files/video_2004.mp4"),
                new ShadowMediaPlayer.MediaInfo(4000, 10));
        MainActivity main = openVideoTab();
        VideoDetailsFragment page = playLatest(main, "Magnets");
        // The dialog check is shared with the music jobs tests.
        waitUntil("the limit warning", () -> MusicJobsTest.dialogShowing(main.getString(R.string.video_exceed_limit)));
        // Five seconds of looper time outlast the 4000 ms stream, so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the whole video
        // Over the limit, the finished watch is not reported.
        assertFalse(page.isVideoWatchApiTrigger);
    }

    @Test
    public void videoWithAShareLinkPlaysInTheEmbeddedPage() throws Exception {
        VideoDetailsFragment page = playLatest(openVideoTab(), "Volcano in a Bottle");
        // This video carries a share link, so it is shown in the WebView and not in the surface
        // player.
        WebView web = page.getView().findViewById(R.id.video_url);
        // The page is loaded with loadData, whose HTML must hold the embed address of the video.
        waitUntil("the embedded player page", () -> web.getVisibility() == View.VISIBLE && shadowOf(web).getLastLoadData() != null
                && shadowOf(web).getLastLoadData().data.contains("youtube.com/embed/volcano01"));
    }

    /** The latest-videos grid, a tap on the video: its player page. */
    static VideoDetailsFragment playLatest(MainActivity main, String video) throws Exception {
        subTab(main, 1);
        waitUntil("the latest videos", () -> inTab(main) instanceof TabVideoFragment);
        tapRowIn(inTab(main).getView(), video);
        // The pager overlay adds its pages as child fragments after it appears, so the wait also
        // needs a non-empty list before get(0).
        waitUntil("the player", () -> shown(main, R.id.tempContainer) instanceof VideoDetailsPagerFragment
                && !shown(main, R.id.tempContainer).getChildFragmentManager().getFragments().isEmpty());
        // The first child of the pager is the page of the tapped video.
        return (VideoDetailsFragment) shown(main, R.id.tempContainer).getChildFragmentManager().getFragments().get(0);
    }

    /** Opens a channel's page from the channels list. */
    static VideoChannelsFragment openChannel(MainActivity main, String channel) throws Exception {
        waitUntil("the channels", () -> inTab(main) != null && viewWithText(inTab(main).getView(), channel) != null);
        tapRowIn(inTab(main).getView(), channel);
        // The channel page is recognised by its subscribe button, which the subscription tests use
        // next.
        waitUntil("the channel page", () -> inTab(main) instanceof VideoChannelsFragment
                && inTab(main).getView().findViewById(R.id.sub_false) != null);
        return (VideoChannelsFragment) inTab(main);
    }

    static void subscribeFrom(MainActivity main, View channelPage) throws Exception {
        // The button stays hidden until the channel's subscription state is loaded.
        waitUntil("the subscribe button", () -> channelPage.findViewById(R.id.sub_false).getVisibility() == View.VISIBLE);
        channelPage.findViewById(R.id.sub_false).performClick();
        // The sheet shows the charge note and the weekly price returned for this channel.
        waitUntil("the price sheet", () -> shown(main, R.id.tempContainer) instanceof SubscribeVideoChannelFragment
                && shows(main, main.getString(R.string.charge_note) + " 1.00 JOD/week"));
        tap(main, R.id.yes);
        // the sheet closes itself 200 ms after Yes, as it does before a real server answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void subscribingToAPaidChannelGoesThroughTheMobileAndIsLeftUnpaid() throws Exception {
        MainActivity main = openVideoTab();
        // The demo account has no verified mobile number yet, so the first subscribe goes to the
        // number screens.
        View channelPage = openChannel(main, "Fun Science").getView();
        subscribeFrom(main, channelPage);

        // no mobile number yet: it is entered and verified first
        waitUntil("the mobile number screen", () -> shown(main, R.id.tempContainer) instanceof SubMsisdnFragment
                && main.findViewById(R.id.operator) != null);
        // The operator list comes from the server, so the popup is opened again on each poll and
        // dismissed while the expected operator is missing; once it is there it is chosen and
        // polling stops.
        waitUntil("the operators", () -> {
            tap(main, R.id.operator);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (viewWithText(popup.getContentView(), "Zain") == null) {
                popup.dismiss();
                return false;
            }
            viewWithText(popup.getContentView(), "Zain").performClick();
            return true;
        });
        ((EditText) main.findViewById(R.id.number)).setText("0791234567");
        // Submitting the number makes the server record a code for it and moves to the code
        // screen.
        tap(main, R.id.submit);
        waitUntil("the code screen", () -> shown(main, R.id.tempContainer) instanceof VerifyMsisdnFragment);
        ((EditText) main.findViewById(R.id.code)).setText(server.Server.sentCode("791234567"));
        tap(main, R.id.verify);
        // An empty overlay slot means the verify screens have closed and the channel page shows
        // again.
        waitUntil("the channel page again", () -> shown(main, R.id.tempContainer) == null);

        // verified: the section subscription is asked for, and billing answers unpaid
        subscribeFrom(main, channelPage);
        waitUntil("the operator's answer", () -> "The operator could not charge this subscription".equals(ShadowToast.getTextOfLatestToast()));
        // Billing refused the charge, so the subscribe button still shows and the channel is still
        // unsubscribed.
        assertEquals(View.VISIBLE, channelPage.findViewById(R.id.sub_false).getVisibility());
    }

    @Test
    public void subscribedViewerUnsubscribesFromTheSection() throws Exception {
        server.Server.markPaid(DEMO, "29");
        MainActivity main = openVideoTab();
        View channelPage = openChannel(main, "Fun Science").getView();
        // As a paid account, the channel page shows the unsubscribe button rather than the
        // subscribe one.
        waitUntil("the unsubscribe button", () -> channelPage.findViewById(R.id.sub_true).getVisibility() == View.VISIBLE);
        channelPage.findViewById(R.id.sub_true).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the unsubscription", () -> main.getString(R.string.successfully_un_subscribed_video).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestIsAskedToLogInToSubscribe() throws Exception {
        // A guest session: the country is picked, Skip is tapped, and no sign-in happens.
        LoginActivity login = launchToLogin("Jordan");
        tap(login, R.id.skip);
        // The main screen that Skip opens is passed on to open its Videos tab.
        MainActivity main = openVideoTab(follow(login, MainActivity.class));

        // a channel's subscribe button
        View channelPage = openChannel(main, "Fun Science").getView();
        waitUntil("the subscribe button", () -> channelPage.findViewById(R.id.sub_false).getVisibility() == View.VISIBLE);
        channelPage.findViewById(R.id.sub_false).performClick();
        // A guest gets the login prompt in the overlay slot instead of the price sheet.
        waitUntil("the login prompt", () -> shown(main, R.id.tempContainer) instanceof AlertLoginFragment);
        // Back closes the prompt so the sub-tabs can be used again.
        main.onBackPressed();

        // the subscribe dialog over a video
        subTab(main, 1);
        waitUntil("the latest videos", () -> inTab(main) instanceof TabVideoFragment);
        tapRowIn(inTab(main).getView(), "Magnets");
        // The same subscribe dialog appears over the player for a guest as for an unsubscribed
        // member.
        waitUntil("the subscribe dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
        // Its subscribe button also leads a guest to the login prompt.
        waitUntil("the login prompt", () -> shown(main, R.id.tempContainer) instanceof AlertLoginFragment);
    }
}
