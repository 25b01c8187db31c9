package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;

import org.robolectric.annotation.Config;

/** Helpers for the channel tabs: a tall screen so whole lists are laid out, taps on texts, the page shown. */
@Config(qualifiers = "w360dp-h4000dp")
public abstract class TabsAppTest extends AppTest {

    /** TabsFragment keeps the last tab in statics, which would outlive an earlier test in this JVM. */
    @org.junit.Before
    public void freshTabs() {
        com.elbeto.kazoz.android.controller.fragments.TabsFragment.isReset = false;
        com.elbeto.kazoz.android.controller.fragments.TabsFragment.lastIndex = 0;
        com.elbeto.kazoz.android.controller.fragments.TabsFragment.pushNot = null;
    }

    /** A guest: launch, pick a country, Skip. */
    protected static MainActivity guest() throws Exception {
        LoginActivity login = launchToLogin("Jordan");
        tap(login, R.id.skip);
        MainActivity main = follow(login, MainActivity.class);
        waitUntil("the channel tabs", () -> shown(main, R.id.container) instanceof TabFragment);
        return main;
    }

    protected static MainActivity member() throws Exception {
        return signIn("demo@example.com", "123456");
    }

    /** The screen shown in the current tab (the top of its own stack). */
    protected static Fragment page(MainActivity main) {
        Fragment tab = ((FragmentStackManager) main).getCurrentTabFragment();
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.container);
    }

    protected static View pageView(MainActivity main) {
        Fragment page = page(main);
        return page == null ? null : page.getView();
    }

    /** Waits until the current tab shows a screen of this class that shows the text. */
    protected static <T extends Fragment> T onPage(MainActivity main, Class<T> screen, String text) throws Exception {
        try {
            waitUntil(screen.getSimpleName() + " showing " + text, () -> screen.isInstance(page(main))
                    && (text == null || viewWithText(pageView(main), text) != null));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the tab shows " + page(main) + " " + texts(pageView(main)));
        }
        return screen.cast(page(main));
    }

    /** The texts a view shows, for failure messages. */
    protected static String texts(View root) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof android.widget.TextView) {
            return ((android.widget.TextView) root).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Taps the text as a user does: the nearest clickable view that holds it takes the tap. */
    protected static void tapText(View root, String text) throws Exception {
        View view = viewWithText(root, text);
        if (view == null) {
            fail("nothing shows " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item tile (its R.id.title shows the text), not a header that shows the same text. */
    protected static void tapItem(View root, String text) throws Exception {
        if (root instanceof android.widget.TextView && root.getId() == R.id.title && text.contentEquals(((android.widget.TextView) root).getText())) {
            tapText(root, text);
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                tapItem(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Taps a channel tab by its title. */
    protected static void tapTab(MainActivity main, String title) throws Exception {
        tapText(main.findViewById(R.id.layout_tabs), title);
    }

    /** Taps a view with this id next to (below the parent of) the view showing the text, e.g. a header's "More". */
    protected static void tapBeside(View root, String text, int id) {
        View view = viewWithText(root, text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the requests a screen started on opening finish, so none answers into the next test. */
    protected static void quiet() throws Exception {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void back(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the first fragment of this class anywhere below the manager. */
    protected static View inner(FragmentManager manager, Class<? extends Fragment> screen) {
        Fragment found = innerFragment(manager, screen);
        return found == null ? null : found.getView();
    }

    protected static Fragment innerFragment(FragmentManager manager, Class<? extends Fragment> screen) {
        for (Fragment f : manager.getFragments()) {
            if (screen.isInstance(f)) {
                return f;
            }
            Fragment found = f.isAdded() ? innerFragment(f.getChildFragmentManager(), screen) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void waitInner(MainActivity main, Class<? extends Fragment> screen, String text) throws Exception {
        waitUntil(screen.getSimpleName() + " showing " + text,
                () -> viewWithText(inner(main.getSupportFragmentManager(), screen), text) != null);
    }

}
