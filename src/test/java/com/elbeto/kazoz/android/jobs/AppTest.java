package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.utils.Preferences;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a user does: the backend stand-in on a free loopback port, the launcher
 * Activity, taps on its views, and the main looper turned until the answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        System.setProperty("kazoz.server", server.Server.start(0));
        // the user grants what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the preference classes keep the first test's SharedPreferences in static fields
        for (Class<?> keeper : new Class<?>[] {Preferences.class, PreferencesManager.class}) {
            for (Field field : keeper.getDeclaredFields()) {
                if (field.getType() == SharedPreferences.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // the screens of earlier tests stay registered with the default EventBus: a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Lets answers still on their way land in this test, not in the next one's screens. */
    @After
    public void letAnswersLand() throws Exception {
        long end = System.nanoTime() + Duration.ofMillis(1500).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Turns the main looper (and lets background requests finish) until the condition holds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Boolean done;
            try {
                done = condition.call();
            } catch (RuntimeException notYet) {
                done = false;
            }
            if (Boolean.TRUE.equals(done)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Starts the Activity that the given one asked for last, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next + (next == null ? "" : " " + next.getExtras()));
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The first visible view below root that shows exactly this text. */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return viewWithText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the row of a list that shows this text (the row itself takes the tap). */
    protected static void tapRow(Activity activity, String text) throws Exception {
        tapRowIn(activity.getWindow().getDecorView(), text);
    }

    /** Taps the list row below root that shows this text. */
    protected static void tapRowIn(View root, String text) throws Exception {
        waitUntil("a row showing " + text, () -> viewWithText(root, text) != null);
        View view = viewWithText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment currently in a container of the Activity. */
    protected static Fragment shown(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** Launch, pick the first country, then log in screen: what a new user sees. */
    protected static LoginActivity launchToLogin(String country) throws Exception {
        LoginActivity login = launch();
        tapRow(login, country);
        waitUntil("the login screen", () -> login.findViewById(R.id.skip) != null);
        return login;
    }

    /** Logs in through the e-mail login screen and opens the main screen, as a user does. */
    protected static MainActivity signIn(String email, String password) throws Exception {
        LoginActivity login = launchToLogin("Jordan");
        tap(login, R.id.emailLogin);
        waitUntil("the e-mail login screen", () -> login.findViewById(R.id.email_val) != null);
        ((EditText) login.findViewById(R.id.email_val)).setText(email);
        ((EditText) login.findViewById(R.id.pass_val)).setText(password);
        tap(login, R.id.login);
        waitUntil("the main screen to be started", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        waitUntil("the channel tabs", () -> shown(main, R.id.container) instanceof TabFragment);
        return main;
    }
}
