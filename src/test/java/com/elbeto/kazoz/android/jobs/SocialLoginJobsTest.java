/*
 * Runs the app's social login flows end to end under Robolectric. Each test reaches the login
 * screen through AccountJobsTest.toLogin and taps a social button. It then completes the provider
 * side inside the test, polls until LoginActivity starts its next activity, follows it to
 * MainActivity and checks what PreferencesManager stored. On the Facebook path, the test pulls the
 * SDK's login request out of the intent the SDK started, builds the SDK's own token result by
 * reflection and hands it back through receiveResult; FacebookGraphShadow, installed by @Config,
 * then supplies the Graph reply. On the Twitter paths, twitterSignsIn swaps LoginActivity's
 * private client for one whose authorize succeeds at once.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.account.AccountFragment;
import com.elbeto.kazoz.android.controller.fragments.account.EditAccountFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs B3 and B4: log in with Facebook and with Twitter (and B10 for a Twitter member). Neither sign-in service can be reached:
 * the Facebook job runs through the SDK up to its FacebookActivity, whose result (a token) the test
 * returns as that activity would, and answers the SDK's Graph "me" request; the Twitter job shows
 * the stand-in's refusal, then runs from a session handed to the app's callback.
 */
@Config(shadows = FacebookGraphShadow.class)
public class SocialLoginJobsTest extends AppTest {

    /**
     * Expects a first-time Facebook user to land on MainActivity with account type "2", the Graph
     * id as social id, and the Graph name and email carried into the preferences and the
     * GeneralBean extra.
     */
    @Test
    public void b3NewFacebookUserIsRegisteredAndLoggedIn() throws Exception {
        // The sent collection is reached through the class, so it is shared across tests and is
        // emptied before this one runs.
        FacebookGraphShadow.sent.clear();
        LoginActivity login = AccountJobsTest.toLogin();
        tap(login, R.id.facebook_login);
        // The SDK starts FacebookActivity for a result, and this recorded intent is the one the
        // reply must be matched to in receiveResult below.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // Also pops the same start from the plain started-activity queue, so the later poll for
        // the main screen does not stop at this already recorded intent.
        shadowOf(login).getNextStartedActivity();

        // FacebookActivity signs the user in and returns the SDK's token result
        Bundle requestExtras = started.intent.getBundleExtra("com.facebook.LoginFragment:Request");
        // The login request travels as a parcelable inside this bundle, and its runtime class is
        // needed to look up createTokenResult with the right signature.
        Object request = requestExtras.getParcelable("request");
        // A token for user id "fb-555" with the email and public_profile permissions; the
        // remaining constructor arguments are left null.
        AccessToken token = new AccessToken("fb-token", "app", "fb-555", Arrays.asList("email", "public_profile"), null, null, null, null, null);
        // createTokenResult is looked up with getDeclaredMethod and opened with setAccessible, and
        // invoke receives null as its target, so it is called as a static method.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // Wraps the result under the extra key that the SDK reads back when FacebookActivity
        // returns.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, request, token));
        // RESULT_OK is delivered as the reply to the recorded intent, and idling the main looper
        // lets the SDK's callbacks run, which is what makes the token current for the assertion
        // below.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, AccessToken.getCurrentAccessToken());

        // Supplies the reply for exactly these requested fields; the preference and extra
        // assertions below are checked against the id, name and email given here.
        FacebookGraphShadow.answer("id,name,email,gender,friends", new JSONObject()
                .put("id", "fb-555").put("name", "Lina Haddad").put("email", "lina@fb.example").put("gender", "female"));
        // Registration with the backend answers on another thread, so the test polls until
        // LoginActivity has started an activity before following it.
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("2", PreferencesManager.getAccountType(main));
        assertEquals("fb-555", PreferencesManager.getSocialId(main));
        assertEquals("Lina Haddad", PreferencesManager.getFName(main));
        assertEquals("lina@fb.example", ((GeneralBean) main.getIntent().getParcelableExtra("general")).getUseremail());
    }

    /** Twitter signs the user in. */
    static void twitterSignsIn(LoginActivity login) throws Exception {
        // Sets the private twitterAuthClient field on the given LoginActivity instance only, so it
        // must be called before the tap it should affect.
        Field client = LoginActivity.class.getDeclaredField("twitterAuthClient");
        client.setAccessible(true);
        client.set(login, new TwitterAuthClient() {
            @Override
            public void authorize(Activity activity, Callback<TwitterSession> callback) {
                // success is called synchronously from inside authorize with user id 777 and a
                // screen name; the login flow then stores these as social id "777" and as the
                // first name.
                callback.success(new Result<>(new TwitterSession(777L, "sami_tw")));
            }
        });
    }

    /**
     * The first tap uses the client LoginActivity created itself, which fails with the no_twitter
     * toast and starts nothing; after the swap, a second tap registers the user and reaches
     * MainActivity with account type "3".
     */
    @Test
    public void b4TwitterLoginReportsTheUnreachableServiceThenRegistersFromASession() throws Exception {
        LoginActivity login = AccountJobsTest.toLogin();
        tap(login, R.id.twitter_login);
        assertEquals(login.getString(R.string.no_twitter), AccountJobsTest.toast());
        assertNull(shadowOf(login).peekNextStartedActivity());

        twitterSignsIn(login);
        tap(login, R.id.twitter_login);
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("3", PreferencesManager.getAccountType(main));
        assertEquals("777", PreferencesManager.getSocialId(main));
        assertEquals("sami_tw", PreferencesManager.getFName(main));
    }

    /**
     * A Twitter member edits the profile and saves it twice; the first save leads to the code
     * screen, and the second ends in a restart at LoginActivity carrying the new last name and
     * mobile number.
     */
    @Test
    public void b10TwitterMemberEditsTheProfileAndIsLoggedInAgain() throws Exception {
        LoginActivity login = AccountJobsTest.toLogin();
        twitterSignsIn(login);
        tap(login, R.id.twitter_login);
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        // Save 0 waits for VerifyMsisdnFragment, and save 1 waits only for the restart below; each
        // round first waits until the form's country reads Jordan, so the form's data has loaded
        // before the fields are typed into.
        for (int save = 0; save < 2; save++) {
            ProfileJobsTest.menu(main, R.string.menu_account);
            waitUntil("my profile", () -> shown(main, R.id.tempContainer) instanceof AccountFragment);
            tap(main, R.id.edit);
            waitUntil("the profile form", () -> shown(main, R.id.tempContainer) instanceof EditAccountFragment
                    && "Jordan".equals(ProfileJobsTest.text(main, R.id.country)));
            AccountJobsTest.type(main, R.id.lname_val, "Salem");
            // Clicking position 2 in each of the day, month and year lists picks the third entry
            // of each.
            for (int wheel : new int[]{R.id.day, R.id.month, R.id.year}) {
                ((ListView) main.findViewById(wheel)).performItemClick(null, 2, 2);
            }
            tap(main, R.id.male);
            ProfileJobsTest.pickOperator(main, "Zain");
            AccountJobsTest.type(main, R.id.mobile_number_edit_text, "7654321");
            tap(main, R.id.save);
            if (save == 0) {
                waitUntil("the code screen", () -> shown(main, R.id.tempContainer) instanceof VerifyMsisdnFragment);
            }
        }
        // After the second save, MainActivity starts LoginActivity again, and that intent's
        // GeneralBean holds the edited profile.
        waitUntil("the app to restart", () -> shadowOf(main).peekNextStartedActivity() != null);
        LoginActivity restart = follow(main, LoginActivity.class);
        assertEquals("Salem", ((GeneralBean) restart.getIntent().getParcelableExtra("general")).getLname());
        // The stored mobile number is checked in its full stored form rather than as the digits
        // typed into the form.
        assertEquals("962797654321", PreferencesManager.getMobileNumber(restart));
    }
}
