package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;

import org.junit.Test;

/** Jobs L1, L2 (search) and Q1 (sharing). */
public class SearchShareJobsTest extends AppTest {

    /** Opens the toolbar search, searches the term and waits for the hit. */
    static void search(MainActivity main, String term, String hit) throws Exception {
        tap(main, R.id.toolbar_search);
        waitUntil("the search screen", () -> main.findViewById(R.id.etxt_search) != null);
        ((EditText) main.findViewById(R.id.etxt_search)).setText(term);
        tap(main, R.id.img_search);
        waitUntil("the hit " + hit, () -> viewWithText(shown(main, R.id.tempContainer).getView(), hit) != null);
    }

    /** The screen on top in the current tab. */
    static Fragment detail(MainActivity main) {
        return main.getCurrentTabFragment().getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a row of the search results (the screens behind may show the same name). */
    static void tapHit(MainActivity main, String hit) {
        View view = viewWithText(shown(main, R.id.tempContainer).getView(), hit);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFindsAnItemAndOpensItsDetailsInItsTab() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        search(main, "convert", "Unit Converter");
        tapHit(main, "Unit Converter");
        waitUntil("the item's details in the apps tab", () -> shown(main, R.id.tempContainer) == null
                && detail(main) instanceof ItemChannelDetailsFragment && viewWithText(detail(main).getView(), "Unit Converter") != null);
    }
}
