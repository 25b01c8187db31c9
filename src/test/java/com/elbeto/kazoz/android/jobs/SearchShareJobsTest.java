/*
 * Tests search and sharing, and supplies the search helpers that PurchaseJobsTest also uses to
 * reach an item. search types a term in the toolbar search and waits for a hit in tempContainer.
 * tapHit then opens that hit, and detail returns the screen on top of the current tab. find walks
 * fragment managers recursively and is not called from this file's tests.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.music.AddTracksPlayListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MyPlayListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlayListAddTrackModeFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SearchTracksFragment;
import com.elbeto.kazoz.android.controller.fragments.music.TabMainMusicFragment;

import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs L1, L2 (search) and Q1 (sharing). */
public class SearchShareJobsTest extends AppTest {

    @Before
    public void freshEventBus() throws Exception {
        // Reuses the purchase tests' reset on a throwaway instance, since the field it clears is
        // static.
        new PurchaseJobsTest().freshEventBus();
    }

    /** Opens the toolbar search, searches the term and waits for the hit. */
    static void search(MainActivity main, String term, String hit) throws Exception {
        tap(main, R.id.toolbar_search);
        waitUntil("the search screen", () -> main.findViewById(R.id.etxt_search) != null);
        ((EditText) main.findViewById(R.id.etxt_search)).setText(term);
        tap(main, R.id.img_search);
        // The hit must appear inside the screen held in tempContainer, which is where the results
        // are shown.
        waitUntil("the hit " + hit, () -> viewWithText(shown(main, R.id.tempContainer).getView(), hit) != null);
    }

    /** The screen on top in the current tab. */
    static Fragment detail(MainActivity main) {
        // Reads the container of the current tab's child fragment manager, not the activity's own
        // manager.
        return main.getCurrentTabFragment().getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a row of the search results (the screens behind may show the same name). */
    static void tapHit(MainActivity main, String hit) {
        View view = viewWithText(shown(main, R.id.tempContainer).getView(), hit);
        // Climbs from the text view to the RecyclerView's direct child, the row, because the click
        // is handled on the row and not on the text.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFindsAnItemAndOpensItsDetailsInItsTab() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        search(main, "zain", "Flashlight");
        View results = shown(main, R.id.tempContainer).getView();
        // A "zain" search must group its hits under the VIDEOS and GALLERY channel names.
        assertTrue("grouped under their channels", viewWithText(results, main.getString(ChannelType.VIDEOS.name)) != null
                && viewWithText(results, main.getString(ChannelType.GALLERY.name)) != null);
        ((EditText) results.findViewById(R.id.etxt_search)).setText("convert");
        results.findViewById(R.id.img_search).performClick();
        // The same results view is searched again, and the old hit must disappear as the new one
        // appears.
        waitUntil("the new hit", () -> viewWithText(results, "Unit Converter") != null && viewWithText(results, "Flashlight") == null);
        tapHit(main, "Unit Converter");
        waitUntil("the item's details in the apps tab", () -> shown(main, R.id.tempContainer) == null
                && detail(main) instanceof ItemChannelDetailsFragment && viewWithText(detail(main).getView(), "Unit Converter") != null);
    }

    @Test
    public void anItemIsSharedOnFacebookTwitterAndGooglePlus() throws Exception {
        // granted at install, as the manifest asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The item is opened through the signed-in search path that the purchase tests use.
        MainActivity main = PurchaseJobsTest.openItem("flash", "Flashlight");
        View item = detail(main).getView();
        // Each network's button is clicked only after opening the share choices with mci_share,
        // and this is repeated for every network.
        item.findViewById(R.id.mci_share).performClick();
        item.findViewById(R.id.facebook_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Facebook sharing starts FacebookActivity for a result.
        Intent facebook = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());

        item.findViewById(R.id.mci_share).performClick();
        item.findViewById(R.id.twitter_share).performClick();
        Intent tweet = shadowOf(main).getNextStartedActivityForResult().intent;
        // The text passed to Twitter has to contain the item's name, and that text is also the
        // failure message.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT), tweet.getStringExtra(Intent.EXTRA_TEXT).contains("Flashlight"));

        item.findViewById(R.id.mci_share).performClick();
        item.findViewById(R.id.google_share).performClick();
        // The Google+ share is a plain activity start rather than one for a result.
        Intent plus = shadowOf(main).getNextStartedActivity();
        assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT), plus.getStringExtra(Intent.EXTRA_TEXT).contains("Flashlight"));
    }

    /** The first fragment of this class anywhere under the manager. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first search: each fragment is checked before its children, so the first match in
        // manager order wins.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Child managers are searched only for fragments that are added.
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        // null when no fragment of the type exists at any depth.
        return null;
    }
}
