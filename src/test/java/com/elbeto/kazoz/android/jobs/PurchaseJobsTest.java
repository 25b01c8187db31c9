/*
 * Drives a signed-in MainActivity under Robolectric through buying items and points, the purchases
 * screen and the all-sections subscription. The tests chain the static helpers: openItem signs in
 * and searches, addVerifiedMobile walks the mobile-number screens, and menu and buyPoints use the
 * side menu, each waiting with waitUntil for the next screen. A first tap on buy opens the
 * mobile-number steps, and only a second tap after verification reaches the refusal or the charge.
 * server.Server.markPaid turns the operator's refusal into a charge. downloadStarted reads the
 * service starts that the shadow application recorded.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.GetPointFragment;
import com.elbeto.kazoz.android.controller.fragments.PurchasedItemFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.music.CommonSubscribe;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.services.DownloadIntentService;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs O1-O6: buying items and points, purchased items, subscriptions, the balance kept fresh. */
public class PurchaseJobsTest extends AppTest {

    /** Screens of earlier tests stay subscribed to the default EventBus: each test gets a new one. */
    @Before
    public void freshEventBus() throws Exception {
        // EventBus.getDefault builds a new bus when its static defaultInstance is null, so
        // clearing the field drops every subscriber registered by earlier tests.
        java.lang.reflect.Field instance = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private, so it must be made accessible before it can be written.
        instance.setAccessible(true);
        // The field is static, so the target object passed is null.
        instance.set(null, null);
    }

    /**
     * The account every test here signs in with, always with the password "123456".
     */
    static final String DEMO = "demo@example.com";

    /** Signs the demo user in and opens an item's details through the search. */
    static MainActivity openItem(String term, String name) throws Exception {
        MainActivity main = signIn(DEMO, "123456");
        SearchShareJobsTest.search(main, term, name);
        SearchShareJobsTest.tapHit(main, name);
        // The search results sit in tempContainer, so the item is open only once that overlay is
        // gone and the tab's top screen shows the name.
        waitUntil("the details of " + name, () -> shown(main, R.id.tempContainer) == null
                && viewWithText(SearchShareJobsTest.detail(main).getView(), name) != null);
        return main;
    }

    /** Taps a row of the drop-down that the view opened. */
    static void pick(MainActivity main, int opener, String row) {
        tap(main, opener);
        // Takes the most recent popup the shadow application recorded, so the tap on opener must
        // be what opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Each row is inflated afresh from the adapter with a null convertView, and its name view
        // is clicked so the listener the adapter set on it fires.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            if (row.contentEquals(name.getText())) {
                name.performClick();
                // Runs the main looper's pending tasks so the effects of the choice are in place
                // before the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row's name equals the text exactly.
        throw new IllegalStateException("no row " + row);
    }

    /** The mobile-number steps a purchase opens, then back on the item. */
    static void addVerifiedMobile(MainActivity main) throws Exception {
        enterVerifiedMobile(main);
        // Verification ends back on the item, which is recognised by the buy button with no
        // overlay in tempContainer.
        waitUntil("the item screen again", () -> shown(main, R.id.tempContainer) == null && main.findViewById(R.id.buy) != null);
    }

    /** The mobile-number steps: number, operator, the code the server sent. */
    static void enterVerifiedMobile(MainActivity main) throws Exception {
        waitUntil("the mobile number screen", () -> shown(main, R.id.tempContainer) instanceof SubMsisdnFragment);
        // The pick runs inside waitUntil rather than directly, and the lambda returns true once
        // pick has clicked the row.
        waitUntil("the operators", () -> {
            pick(main, R.id.operator, "Zain");
            return true;
        });
        ((EditText) main.findViewById(R.id.number)).setText("0791234567");
        tap(main, R.id.submit);
        waitUntil("the code screen", () -> shown(main, R.id.tempContainer) instanceof VerifyMsisdnFragment);
        ((EditText) main.findViewById(R.id.code)).setText(server.Server.sentCode("791234567"));
        tap(main, R.id.verify);
    }

    /** The last start of DownloadIntentService, or null. */
    static Intent downloadStarted() {
        Intent found = null;
        // Every start is scanned and the last match overwrites any earlier one, so the latest
        // start wins; implicit intents with no component are skipped.
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(DownloadIntentService.class.getName())) {
                found = started;
            }
        }
        return found;
    }

    @Test
    public void pricedItemIsRefusedForLackOfPoints() throws Exception {
        MainActivity main = openItem("convert", "Unit Converter");
        tap(main, R.id.buy);
        addVerifiedMobile(main);
        // The first buy only led to the mobile steps, so this second tap is the one that meets the
        // empty balance.
        tap(main, R.id.buy);
        String refused = main.getString(R.string.error_zero_point);
        waitUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // A refused purchase must not start any download.
        assertEquals(null, downloadStarted());
    }

    @Test
    public void freeItemDownloadsThroughTheDownloadService() throws Exception {
        MainActivity main = openItem("flash", "Flashlight");
        tap(main, R.id.download);
        waitUntil("the download", () -> downloadStarted() != null);
        // The URL is the assertion message, so a failure shows the address that was actually
        // started.
        assertTrue(downloadStarted().getStringExtra("url"), downloadStarted().getStringExtra("url").contains("5001"));
    }

    /** Opens the side menu and taps the entry with this title. */
    static void menu(MainActivity main, int title) {
        tap(main, R.id.toolbar_menu);
        ListView list = main.findViewById(R.id.menu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (viewWithText(row, main.getString(title)) != null) {
                // The click goes through the list with the row's position as both position and id,
                // so the list's item listener handles it.
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row contains the title's text.
        throw new AssertionError("no menu entry " + main.getString(title));
    }

    static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that another replaced before the
        // check does not count.
        waitUntil("the message " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pointsAreBoughtFromTheMenuOnlyOnceTheOperatorCharges() throws Exception {
        MainActivity main = signIn(DEMO, "123456");
        menu(main, R.string.menu_buy_points);
        waitUntil("the points packages", () -> shown(main, R.id.tempContainer) instanceof GetPointFragment
                && ((RecyclerView) shown(main, R.id.tempContainer).getView().findViewById(R.id.rv)).getChildCount() == 3);
        // Two of the three packages must show their prices as "4.0" and "7.0" followed by the
        // currency string.
        assertTrue(shows(main, "4.0 " + main.getString(R.string.currency)) && shows(main, "7.0 " + main.getString(R.string.currency)));
        tap(main, R.id.confirm);
        // Confirming with no package chosen gives the choose_point message.
        waitForToast(main.getString(R.string.choose_point));

        ((RecyclerView) shown(main, R.id.tempContainer).getView().findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.submit).performClick();
        tap(main, R.id.confirm);
        waitForToast("The operator could not charge your line");
        // A failed charge leaves the stored points at "0.0".
        assertEquals("0.0", PreferencesManager.getUserPoint(main));

        // Once the account is paid, the same confirm on the same chosen package succeeds and the
        // balance becomes 100.0.
        server.Server.markPaid(DEMO);
        tap(main, R.id.confirm);
        waitForBalance(main, "100.0");
    }

    static void waitForBalance(MainActivity main, String points) throws Exception {
        // The balance is read from the toolbar's point view and counts only once no overlay is
        // left in tempContainer.
        waitUntil("the balance " + points + " in the toolbar", () -> shown(main, R.id.tempContainer) == null
                && points.contentEquals(((TextView) main.findViewById(R.id.point)).getText()));
    }

    /**
     * Waits for a balance of 100.0, so it needs the account marked paid first, as the test below
     * does before calling it.
     */
    static void buyPoints(MainActivity main) throws Exception {
        menu(main, R.string.menu_buy_points);
        waitUntil("the points packages", () -> shown(main, R.id.tempContainer) instanceof GetPointFragment
                && ((RecyclerView) shown(main, R.id.tempContainer).getView().findViewById(R.id.rv)).getChildCount() == 3);
        ((RecyclerView) shown(main, R.id.tempContainer).getView().findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.submit).performClick();
        tap(main, R.id.confirm);
        waitForBalance(main, "100.0");
    }

    @Test
    public void paidMemberBuysAnItemFindsItInPurchasesAndDownloadsItAgain() throws Exception {
        // Marked paid before anything else, so both the point purchase and the item purchase are
        // charged.
        server.Server.markPaid(DEMO);
        MainActivity main = openItem("convert", "Unit Converter");
        buyPoints(main);
        tap(main, R.id.buy);
        addVerifiedMobile(main);
        tap(main, R.id.buy);
        waitForToast(main.getString(R.string.buying_succeeded));
        waitUntil("the download", () -> downloadStarted() != null);
        // The balance falls from 100.0 to 96.0, a price of 4 points for this item.
        waitForBalance(main, "96.0");

        menu(main, R.string.menu_purchased);
        waitUntil("the bought item among the purchases", () -> {
            RecyclerView purchases = shown(main, R.id.tempContainer).getView().findViewById(R.id.rv);
            // A RecyclerView lays out only the rows in view, so scrolling to the last position
            // lets viewWithText reach the rows at the end.
            purchases.scrollToPosition(purchases.getAdapter().getItemCount() - 1);
            return viewWithText(purchases, "Unit Converter") != null;
        });
        // tapHit climbs from the name to its row in the purchases list shown in tempContainer.
        SearchShareJobsTest.tapHit(main, "Unit Converter");
        waitUntil("the item's details in its tab", () -> shown(main, R.id.tempContainer) == null
                && SearchShareJobsTest.detail(main) instanceof ItemChannelDetailsFragment
                && viewWithText(SearchShareJobsTest.detail(main).getView(), "Unit Converter") != null);

        // O2: the bought item downloads again
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        SearchShareJobsTest.detail(main).getView().findViewById(R.id.download).performClick();
        // The started services were cleared just before this click, so only a start caused by it
        // satisfies the wait.
        waitUntil("the new download", () -> downloadStarted() != null);
    }

    @Test
    public void allSectionsSubscriptionFromTheSubscribeSheetNeedsTheOperatorToCharge() throws Exception {
        MainActivity main = openItem("brick", "Brick Breaker");
        tap(main, R.id.buy);
        addVerifiedMobile(main);
        tap(main, R.id.buy);
        // The sheet counts as ready only once the full-price text starts with the charge_note
        // string, that is, once its prices have been filled in.
        waitUntil("the subscribe sheet with its prices", () -> shown(main, R.id.tempContainer) instanceof CommonSubscribe
                && ((TextView) main.findViewById(R.id.full_price)).getText().toString().startsWith(main.getString(R.string.charge_note)));
        tap(main, R.id.fullSubButton);
        waitForToast("The operator could not charge this subscription");
        long settled = System.nanoTime() + 1_000_000_000L; // every screen that took the event has its answer
        // Waits on a fixed second of real time rather than on a condition, since there is no
        // single view to watch for the late answers.
        waitUntil("the answers to settle", () -> System.nanoTime() > settled);
        // After the refused charge, the stored subscription value must still be 0.
        assertEquals(0, PreferencesManager.getAppSub(main));

        server.Server.markPaid(DEMO);
        tap(main, R.id.buy);
        waitUntil("the subscribe sheet with its prices", () -> shown(main, R.id.tempContainer) instanceof CommonSubscribe
                && ((TextView) main.findViewById(R.id.full_price)).getText().toString().startsWith(main.getString(R.string.charge_note)));
        tap(main, R.id.fullSubButton);
        // A charged subscription stores 1 and also starts the item's download.
        waitUntil("the subscription and the download", () -> PreferencesManager.getAppSub(main) == 1 && downloadStarted() != null);

        // O4: the all-sections subscription is cancelled from the purchases screen
        menu(main, R.string.menu_purchased);
        // The cancel button must be visible, which shows that the purchases screen knows about the
        // subscription.
        waitUntil("the purchases", () -> shown(main, R.id.tempContainer) instanceof PurchasedItemFragment
                && shown(main, R.id.tempContainer).getView().findViewById(R.id.unsub).getVisibility() == View.VISIBLE);
        View unsubscribe = shown(main, R.id.tempContainer).getView().findViewById(R.id.unsub);
        unsubscribe.performClick();
        // Cancelling has to set the stored value back to 0 and hide the button.
        waitUntil("the cancelled subscription", () -> PreferencesManager.getAppSub(main) == 0 && unsubscribe.getVisibility() == View.GONE);
    }
}
