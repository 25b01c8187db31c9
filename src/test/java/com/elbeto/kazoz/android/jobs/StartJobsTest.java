/*
 * Covers app start and navigation under Robolectric against a local backend whose address the app
 * reads from the "kazoz.server" system property. Tests start through inherited helpers such as
 * launch, launchToLogin, signIn, follow and waitUntil. They then tap views, tab strip entries and
 * side-menu rows, and wait for screens to appear in the R.id.container and R.id.tempContainer
 * slots. letRequestsAnswer runs before and after every test: it drains pending answers and resets
 * static state in TabsFragment and in EventBus, because activities from earlier tests stay alive.
 * Private helpers locate the tab strip, the pager and its pages, read the server's users and
 * devices by reflection, and restart the server on edited data through serveChanged.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.PurchasedItemFragment;
import com.elbeto.kazoz.android.controller.fragments.SearchFragment;
import com.elbeto.kazoz.android.controller.fragments.SelectLanguageFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.fragments.TabsFragment;
import com.elbeto.kazoz.android.controller.fragments.TermConditionFragment;
import com.elbeto.kazoz.android.controller.fragments.account.AccountFragment;
import com.elbeto.kazoz.android.controller.fragments.account.AccountStatmentFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.music.FavouriteMusicStyleFragment;
import com.elbeto.kazoz.android.controller.fragments.video.ChannelsVideosFragment;
import com.elbeto.kazoz.android.controller.gcm.GcmIntentService;
import com.elbeto.kazoz.android.controller.utils.Preferences;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;
import com.elbeto.kazoz.android.view.custom.Tab;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start and navigation: A1-A7 (launch, guest, tabs, switching tabs, back, side menu and toolbar,
 * pull to refresh), B12 login prompt, B13 log out, P1-P3 language, terms and version check, R1-R2 push.
 */
public class StartJobsTest extends AppTest {

    /**
     * The country list is loaded from the backend, so the test polls until both Jordan and Iraq
     * are on screen.
     */
    @Test
    public void launchShowsTheCountriesFromTheBackend() throws Exception {
        LoginActivity login = launch();
        waitUntil("the country list", () -> shows(login, "Jordan") && shows(login, "Iraq"));
    }

    @Test
    public void guestSkipsToTheMainScreenWithChannelTabs() throws Exception {
        LoginActivity login = launchToLogin("Iraq");
        assertEquals("64", PreferencesManager.getCountryId(login));

        // Skipping finishes LoginActivity instead of leaving it under MainActivity, and the tabs
        // appear once the channels have loaded.
        tap(login, R.id.skip);
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        waitUntil("the channel tabs", () -> shown(main, R.id.container) instanceof TabFragment
                && shows(main, main.getString(R.string.tab_title_music)));
    }

    @Test
    public void memberLogsInWithEmailAndReachesTheMainScreen() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        // The id stored for the signed-in member is the one the backend keeps for this account.
        assertEquals("1", PreferencesManager.getUserId(main));
    }

    @Test
    public void mainScreenSaysWhenTheBackendCannotBeReached() throws Exception {
        LoginActivity login = launchToLogin("Jordan");
        // The property changes only after the login screen has loaded, so only the main screen's
        // requests go to an address where no server answers; the main container then stays empty
        // and a no-connection toast appears.
        System.setProperty("kazoz.server", "http://127.0.0.1:1");
        tap(login, R.id.skip);
        MainActivity main = follow(login, MainActivity.class);
        waitUntil("the error", () -> main.getString(R.string.error_no_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(main, R.id.container));
    }

    @Test
    public void memberSwitchesTabsAndGetsTheMusicStylesFirst() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        // For a signed-in member, selecting channel "37" both moves the pager to that tab and lays
        // FavouriteMusicStyleFragment over it in tempContainer.
        tapTab(main, "37");
        assertEquals(tabs(main).getTabIndexById("37"), pager(main).getCurrentItem());
        waitUntil("the music style screen", () -> shown(main, R.id.tempContainer) instanceof FavouriteMusicStyleFragment);
        // Lets that screen's requests answer before back removes it, so a late answer cannot land
        // after the overlay is gone.
        settle();

        main.onBackPressed();
        idle();
        assertNull(shown(main, R.id.tempContainer));
        // a swipe to the videos page makes it the current tab for the screens' drill-downs
        int videos = tabs(main).getTabIndexById("29");
        pager(main).setCurrentItem(videos);
        idle();
        assertNotNull(main.getCurrentTabFragment());
        assertEquals(page(main, videos).getActivePage(), main.getCurrentTabFragment());
    }

    @Test
    public void magazineTabOpensTheBrowser() throws Exception {
        // Inserts a channel "106" with keyword "mag" at the head of the server's channel list;
        // tapping its tab sends a VIEW intent instead of showing a page.
        serveChanged("\"channels\": [", "\"channels\": [{\"id\": \"106\", \"en\": \"Magazine\", \"ar\": \"مجلة\", \"keyword\": \"mag\"},");
        MainActivity main = guest();
        tapTab(main, "106");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://mag.example", browser.getDataString());
    }

    @Test
    public void guestGetsNoMusicStyleScreen() throws Exception {
        // Unlike a member, a guest selecting channel "37" gets the tab with nothing laid over it.
        MainActivity main = guest();
        tapTab(main, "37");
        assertEquals(tabs(main).getTabIndexById("37"), pager(main).getCurrentItem());
        assertNull(shown(main, R.id.tempContainer));
    }

    @Test
    public void backClosesOverlayThenTabScreenThenGoesHomeThenLeaves() throws Exception {
        // Checks the back order step by step: first the search overlay closes, then the item
        // screen on the apps tab's child back stack pops, then the pager returns to position 0,
        // and only a back press on the first tab finishes the activity.
        MainActivity main = guest();
        tap(main, R.id.toolbar_search);
        assertTrue(shown(main, R.id.tempContainer) instanceof SearchFragment);
        settle();
        main.onBackPressed();
        idle();
        assertNull(shown(main, R.id.tempContainer));

        int apps = tabs(main).getTabIndexById("36");
        tapTab(main, "36");
        View appsPage = page(main, apps).getView();
        // Opening an item pushes it onto the tab's child fragment manager, so a back-stack count
        // of 1 signals the item screen.
        tapRowIn(appsPage, "Flashlight");
        Fragment tab = main.getCurrentTabFragment();
        waitUntil("the item screen", () -> tab.getChildFragmentManager().getBackStackEntryCount() == 1);
        settle();

        main.onBackPressed();
        idle();
        assertEquals(0, tab.getChildFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        idle();
        // With nothing stacked on a later tab, back returns the pager to the first tab instead of
        // leaving the app.
        assertEquals(0, pager(main).getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void memberMenuAndToolbarOpenTheirScreens() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        waitUntil("the member's name", () -> shows(main, "Demo"));
        // Each row pairs a menu title string with the fragment class expected in tempContainer
        // after tapping it; settle and back then close that screen, so every row starts from the
        // tabs.
        Object[][] menu = {{R.string.menu_account, AccountFragment.class}, {R.string.menu_account_statement, AccountStatmentFragment.class},
                {R.string.menu_purchased, PurchasedItemFragment.class}, {R.string.menu_language, SelectLanguageFragment.class},
                {R.string.title_term_of_service, TermConditionFragment.class}};
        for (Object[] item : menu) {
            tapMenu(main, (Integer) item[0]);
            assertEquals(item[1], shown(main, R.id.tempContainer).getClass());
            settle();
            main.onBackPressed();
            idle();
        }
        // For a member, the points button in the toolbar opens the statement directly.
        tap(main, R.id.toolbar_points);
        assertTrue(shown(main, R.id.tempContainer) instanceof AccountStatmentFragment);
        settle();
    }

    @Test
    public void guestMenuOffersLogInInsteadOfTheAccount() throws Exception {
        MainActivity main = guest();
        ListView menu = main.findViewById(R.id.menu_list);
        // A guest's side menu has three rows, and after settling the server holds no device, so a
        // guest triggers no push registration.
        assertEquals(3, menu.getAdapter().getCount());
        settle();
        assertTrue("a guest registers no device", serverDevices().isEmpty());
        tapMenu(main, R.string.menu_login);
        // The login row swaps MainActivity for LoginActivity.
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pullToRefreshShowsTheBalanceBoughtElsewhere() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        // Marks the account as paid and calls buy_points_api over plain HTTP, so the balance
        // changes at the server without the app seeing it; only the refresh can bring the new
        // value to the toolbar.
        server.Server.markPaid("demo@example.com");
        new URL(System.getProperty("kazoz.server") + "/index.php/mobileApi/buy_points_api?uid=1&point_id=2").openStream().close();

        SwipeRefreshLayout refresh = page(main, 0).getView().findViewById(R.id.swipe_layout);
        // onRefresh is called directly rather than through a swipe, so the spinner is switched on
        // by hand; the last wait shows that the app turns it off itself once the answer arrives.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page(main, 0).getFragment()).onRefresh();
        waitUntil("the new balance in the toolbar", () -> ((TextView) main.findViewById(R.id.point)).getText().toString().startsWith("500"));
        waitUntil("the refresh to end", () -> !refresh.isRefreshing());
    }

    @Test
    public void guestsGatedActionAsksToLogIn() throws Exception {
        MainActivity main = guest();
        // For a guest, the points button shows AlertLoginFragment; its back button removes it
        // without finishing the activity, and its login button replaces MainActivity with
        // LoginActivity.
        tap(main, R.id.toolbar_points);
        assertTrue(shown(main, R.id.tempContainer) instanceof AlertLoginFragment);
        tap(main, R.id.back);
        assertNull(shown(main, R.id.tempContainer));
        assertFalse(main.isFinishing());

        tap(main, R.id.toolbar_points);
        tap(main, R.id.login);
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        waitUntil("the login screen", () -> login.findViewById(R.id.skip) != null);
    }

    @Test
    public void memberLogsOut() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        // The test polls for the started activity first, because the stored user id is only
        // checked as cleared by the time LoginActivity has been started.
        tapMenu(main, R.string.menu_logout);
        waitUntil("the login screen to be started", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertNull(PreferencesManager.getUserId(main));
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        waitUntil("the login screen", () -> login.findViewById(R.id.skip) != null);
    }

    @Test
    public void memberSwitchesToArabic() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        tapMenu(main, R.string.menu_language);
        // Choosing Arabic restarts through LoginActivity, which goes straight on to a new
        // MainActivity; that activity shows the Arabic music title, and the server then keeps "ar"
        // for user "1".
        tap(main, R.id.arabic);
        LoginActivity restart = follow(main, LoginActivity.class);
        MainActivity arabic = follow(restart, MainActivity.class);
        waitUntil("the Arabic tabs", () -> shown(arabic, R.id.container) instanceof TabFragment && shows(arabic, "الموسيقى"));
        waitUntil("the language kept by the server", () -> "ar".equals(serverUser("1", "lang")));
        // the video strip runs right to left as its pages do: its Channels title opens the channels
        VideoJobsTest.openVideoTab(arabic);
        waitUntil("the video page", () -> VideoJobsTest.inTab(arabic) != null);
        // The channels sub-tab is found by its title in the active language.
        MusicJobsTest.tapSubTab(arabic, arabic.getString(R.string.tab_video_channels));
        waitUntil("the channels page", () -> VideoJobsTest.inTab(arabic) instanceof ChannelsVideosFragment);
    }

    @Test
    public void termsShowTheServersText() throws Exception {
        MainActivity main = guest();
        tapMenu(main, R.string.title_term_of_service);
        // The terms text is the one served by the backend, so the test waits for it rather than
        // checking it at once.
        waitUntil("the terms", () -> shows(main, "Use of this service is subject to these terms. Content is for personal use only."));
    }

    @Test
    public void startOffersAnUpdateOnlyWhenTheServerHasANewerVersion() throws Exception {
        MainActivity current = guest();
        settle();
        // The first main screen runs against unchanged data and shows no update dialog; after
        // serveChanged raises the server's version from "1.0" to "2.0", a freshly built
        // MainActivity shows one.
        assertFalse(updateOffered(current));

        serveChanged("\"version\": \"1.0\"", "\"version\": \"2.0\"");
        MainActivity outdated = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the update offer", () -> updateOffered(outdated));
    }

    @Test
    public void memberDeviceIsRegisteredForPush() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        // isDeviceAdded becomes true once registration has answered; the device row then holds the
        // user id in column 0, "android" in column 2 and the stored token in column 3.
        waitUntil("the device at the server", () -> Preferences.isDeviceAdded(main));
        String[] device = serverDevices().get(0);
        assertEquals("1", device[0]);
        assertEquals("android", device[2]);
        assertEquals(Preferences.getDeviceToken(main), device[3]);
    }

    @Test
    public void tappedPushOpensItsItemRunningOrNot() throws Exception {
        LoginActivity login = launchToLogin("Jordan");
        tap(login, R.id.skip);
        Intent first = shadowOf(login).getNextStartedActivity();
        // MainActivity is built from the intent LoginActivity started, and the controller is kept
        // so the notification's intent can later reach this same running instance through
        // newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, first).setup();
        MainActivity main = controller.get();
        waitUntil("the channel tabs", () -> shown(main, R.id.container) instanceof TabFragment && tabs(main) != null);

        android.app.Application app = RuntimeEnvironment.getApplication();
        // A receive broadcast scoped to the app's package carries the message, type and id extras;
        // the message comes back below as the notification's content text.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "New app: Flashlight").putExtra("type", "c").putExtra("id", "36,0,5001");
        app.sendOrderedBroadcast(push, null);
        idle();
        // Robolectric only records service starts, so the test finds GcmIntentService's intent,
        // then builds that service itself and runs startCommand.
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && service.getComponent() == null) { // the Facebook SDK's advertising-id service
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 1, and it appears only after the service's work
        // has finished, hence the poll.
        waitUntil("the notification", () -> shadowOf(notifications).getNotification(1) != null);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("New app: Flashlight", shadowOf(notification).getContentText().toString());

        // The notification's saved intent goes to the running activity, which should move the
        // pager to the apps tab and push the item on that tab's own stack.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        int apps = tabs(main).getTabIndexById("36");
        waitUntil("the apps tab", () -> pager(main).getCurrentItem() == apps);
        Fragment tab = main.getCurrentTabFragment();
        assertEquals(page(main, apps), tab);
        waitUntil("the pushed item", () -> shown(tab) instanceof ItemChannelDetailsFragment
                && viewWithText(shown(tab).getView(), "Flashlight") != null);
        settle();

        // the same tap when the app is not running starts it on the pushed item
        controller.pause().stop().destroy();
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        waitUntil("the apps tab on start", () -> shown(cold, R.id.container) instanceof TabFragment && tabs(cold) != null
                && pager(cold).getCurrentItem() == apps);
        Fragment coldTab = cold.getCurrentTabFragment();
        waitUntil("the pushed item on start", () -> shown(coldTab) instanceof ItemChannelDetailsFragment
                && viewWithText(shown(coldTab).getView(), "Flashlight") != null);
    }

    /**
     * Answers still on their way land in the test that asked for them; the tabs' static memory of
     * the last push and the last tapped tab (kept for the app's lifetime) does not reach the next test.
     */
    @Before
    @After
    public void letRequestsAnswer() throws Exception {
        settle();
        // Sets the three TabsFragment statics to null, false and 0 before and after every test, so
        // no push or tab choice carries over.
        TabsFragment.pushNot = null;
        TabsFragment.isReset = false;
        TabsFragment.lastIndex = 0;
        // screens of earlier tests are never destroyed, so they would still take this test's events
        for (String subscribers : new String[] {"subscriptionsByEventType", "typesBySubscriber"}) {
            // Empties both private subscriber maps of the default EventBus by reflection: one is
            // keyed by event type and the other by subscriber, and clearing only one would leave
            // them out of step.
            Field field = EventBus.class.getDeclaredField(subscribers);
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(EventBus.getDefault())).clear();
        }
    }

    // ---- helpers of these jobs

    private static void idle() {
        // Runs the main-looper tasks that are already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through every dialog Robolectric has recorded and counts only one that is still showing
     * and contains the update_available text, so a dismissed dialog does not count.
     */
    private static boolean updateOffered(MainActivity main) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && viewWithText(dialog.getWindow().getDecorView(), main.getString(R.string.update_available)) != null) {
                return true;
            }
        }
        return false;
    }

    /** Restarts the backend stand-in on a copy of its data with one change. */
    private static void serveChanged(String from, String to) throws Exception {
        // Fails early through assertTrue when the text to replace is missing, so edited data
        // cannot silently match the original; replace changes every occurrence before the copy
        // goes to a temporary file removed at JVM exit.
        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), "UTF-8");
        assertTrue(json.contains(from));
        Files.write(data.toPath(), json.replace(from, to).getBytes("UTF-8"));
        // The new server's address replaces the property, so later requests in the test go to the
        // edited data.
        System.setProperty("kazoz.server", server.Server.start(0, data.getPath()));
    }

    /** Lets the requests in flight answer before the user goes on. */
    private static void settle() throws Exception {
        // Forty rounds of advancing the looper 50 ms and sleeping 25 ms give about 2 s of looper
        // time and 1 s of real time, which lets answers from background threads arrive and then
        // run on the main thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /**
     * Waits for the pager's adapter too, because page and tapTab both go through it.
     */
    private static MainActivity guest() throws Exception {
        LoginActivity login = launchToLogin("Jordan");
        tap(login, R.id.skip);
        MainActivity main = follow(login, MainActivity.class);
        waitUntil("the channel tabs", () -> shown(main, R.id.container) instanceof TabFragment && tabs(main) != null
                && pager(main).getAdapter() != null);
        return main;
    }

    /** The top screen in a channel tab's own stack. */
    private static Fragment shown(Fragment tab) {
        // Looks in the tab's child fragment manager, unlike the inherited shown, which looks up a
        // slot in the activity.
        return tab.getChildFragmentManager().findFragmentById(R.id.container);
    }

    private static TabsFragment tabs(MainActivity main) {
        // The casts fail unless container holds a TabFragment wrapping a TabsFragment, so callers
        // wait for that first.
        return (TabsFragment) ((TabFragment) shown(main, R.id.container)).getFragment();
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.pager_tabs);
    }

    /** The channel page at this pager position (a TabFragment). */
    private static TabFragment page(MainActivity main, int position) {
        // The adapter's get returns the fragment at that pager position, cast to TabFragment.
        return (TabFragment) ((TabsPagerAdapter) pager(main).getAdapter()).get(position);
    }

    private static void tapTab(MainActivity main, String chid) throws Exception {
        // The strip fills only after the channels load, so the test waits for the tab before
        // clicking it and then idles the looper so the click takes effect.
        waitUntil("the tab " + chid, () -> tabFor(main, chid) != null);
        tabFor(main, chid).performClick();
        idle();
    }

    private static Tab tabFor(MainActivity main, String chid) {
        LinearLayout strip = main.findViewById(R.id.layout_tabs);
        // Skips any strip child that is not a Tab and returns the first whose channelId matches,
        // or null when none does.
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof Tab && chid.equals(((Tab) strip.getChildAt(i)).channelId)) {
                return (Tab) strip.getChildAt(i);
            }
        }
        return null;
    }

    private static void tapMenu(MainActivity main, int title) {
        ListView menu = main.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no recycled view, since rows may not be
            // laid out yet; a row is matched by its localized title, and an AssertionError is
            // thrown when nothing matches.
            View row = menu.getAdapter().getView(i, null, menu);
            if (viewWithText(row, main.getString(title)) != null) {
                menu.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + main.getString(title));
    }

    /** A field of a user the backend stand-in keeps. */
    private static Object serverUser(String id, String field) throws Exception {
        // Reads the static users map by id, then the named field of that user object by
        // reflection; an unknown id leaves user null, and getClass then throws.
        Field users = server.Server.class.getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((java.util.Map<?, ?>) users.get(null)).get(id);
        Field value = user.getClass().getDeclaredField(field);
        value.setAccessible(true);
        return value.get(user);
    }

    @SuppressWarnings("unchecked")
    private static List<String[]> serverDevices() throws Exception {
        // Returns the server's own list rather than a copy, so it shows devices registered after
        // the call.
        Field devices = server.Server.class.getDeclaredField("devices");
        devices.setAccessible(true);
        return (List<String[]>) devices.get(null);
    }
}
