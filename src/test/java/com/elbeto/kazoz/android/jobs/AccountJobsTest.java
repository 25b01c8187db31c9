/*
 * Drives the login screens as a user would, covering email and mobile login, email and mobile
 * registration and password recovery, each test starting from a newly launched LoginActivity
 * talking to the server that AppTest starts. Small helpers type into fields, read validation
 * errors and toasts, and pick rows from a fragment's drop-down. toLogin, openMobileRegistration
 * and openPhoneLogin bring a test to a given screen. Tests that need a mobile member call
 * registerByMobile first, which returns the password read back from server.Server.sentCode for use
 * at the phone login.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.fragments.login.EmailForgetPasswordFragment;
import com.elbeto.kazoz.android.controller.fragments.login.LoginPhoneFragment;
import com.elbeto.kazoz.android.controller.fragments.login.MobileForgetPasswordFragment;
import com.elbeto.kazoz.android.controller.fragments.registration.RegisterByMobileFragment;
import com.elbeto.kazoz.android.controller.fragments.registration.RegisterFragment;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B1, B2, B5, B6 and B8: log in, register and recover a password from the login screens. */
public class AccountJobsTest extends AppTest {

    /**
     * NUMBER is the local form a user types on the phone screens; MSISDN is the form the tests
     * expect the app to store and the server to key its sent codes by: the same digits without the
     * leading 0, after 962.
     */
    static final String NUMBER = "0797654321", MSISDN = "962797654321";

    /**
     * Sets the text directly, so no key events run; validation happens only when the test then
     * taps the submit button.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The error the screen put on the field, or null when there is none; tests compare it with the
     * string resource the check should show.
     */
    static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /**
     * Text of the most recent toast in this test, or null if none has been shown; each later toast
     * replaces it.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) throws Exception {
        // Written as text.equals(toast()) so a missing toast counts as not yet instead of
        // throwing, and waitUntil keeps turning the looper until the server's answer brings the
        // toast.
        waitUntil("the message " + text, () -> text.equals(toast()));
    }

    /** Taps the row showing this text in the drop-down the screen has open (its field popupWindow). */
    static void pick(Fragment screen, String text) throws Exception {
        // getDeclaredField looks only at the fragment's own class, so the field must be declared
        // there and not in a superclass.
        Field field = screen.getClass().getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(screen);
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter builds a new row view for index i instead of reusing the one on screen,
            // and the click goes to that row's R.id.name child.
            TextView row = (TextView) adapter.getView(i, null, list).findViewById(R.id.name);
            if (text.contentEquals(row.getText())) {
                row.performClick();
                // Idling the main looper lets work posted by the click run before the caller goes
                // on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // This is a RuntimeException, so inside waitUntil, as in submitMobileRegistration, it
        // counts as not ready yet and an operator list still loading is simply tried again.
        throw new IllegalStateException("no row " + text);
    }

    /** The login screen, through the country list the first time. */
    static LoginActivity toLogin() throws Exception {
        // With no country stored the app shows the country list first, so the way in goes through
        // picking Jordan; once one is stored, launch lands on the login screen.
        if (PreferencesManager.getCountryId(RuntimeEnvironment.getApplication()) == null) {
            return launchToLogin("Jordan");
        }
        LoginActivity login = launch();
        // The skip button being present marks that the login screen has been laid out.
        waitUntil("the login screen", () -> login.findViewById(R.id.skip) != null);
        return login;
    }

    /** B1 from the login screen. */
    static MainActivity logIn(String email, String password) throws Exception {
        // Unlike AppTest.signIn, this reuses a stored country and returns the main screen without
        // waiting for its tabs, which fits b8 after it has already been through the login screens.
        LoginActivity login = toLogin();
        tap(login, R.id.emailLogin);
        waitUntil("the e-mail login", () -> login.findViewById(R.id.email_val) != null);
        type(login, R.id.email_val, email);
        type(login, R.id.pass_val, password);
        tap(login, R.id.login);
        // peek leaves the Intent queued so that follow can take it and start MainActivity from it.
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, MainActivity.class);
    }

    /** B6 as far as the form: login screen, Register, By mobile, the country found and its operators loaded. */
    static LoginActivity openMobileRegistration() throws Exception {
        LoginActivity login = toLogin();
        tap(login, R.id.reg);
        waitUntil("the registration choice", () -> login.findViewById(R.id.phoneReg) != null);
        tap(login, R.id.phoneReg);
        // Waits until the form's country field reads Jordan, the country toLogin picks on a first
        // launch.
        waitUntil("the country", () -> "Jordan".contentEquals(((TextView) login.findViewById(R.id.country)).getText()));
        return login;
    }

    /**
     * Fills and submits the mobile form; it can run again on the same screen because typing
     * replaces what the fields held. A null operator leaves it unchosen so the form's own check
     * shows.
     */
    static void submitMobileRegistration(LoginActivity login, String name, String operator, String number) throws Exception {
        type(login, R.id.name_val, name);
        type(login, R.id.mobileNumber, number);
        if (operator != null) {
            // The drop-down is a field of the fragment in startContainer, so pick needs that
            // fragment and not the Activity.
            Fragment form = shown(login, R.id.startContainer);
            // Tap and pick are retried together: while the operator list has no matching row pick
            // throws, which waitUntil treats as not ready.
            waitUntil("the operators", () -> {
                tap(login, R.id.operator);
                pick(form, operator);
                return true;
            });
        }
        tap(login, R.id.verify_account);
    }

    /** A member registered by mobile (B6), with the password the stand-in texted. */
    static String registerByMobile() throws Exception {
        // Registers Mona with operator Zain and the seven digits 7654321; the code is later looked
        // up under MSISDN, the full number.
        LoginActivity login = openMobileRegistration();
        submitMobileRegistration(login, "Mona", "Zain", "7654321");
        // Success puts the phone login fragment in startContainer; the value returned is what
        // server.Server recorded as sent to MSISDN, this member's password.
        waitUntil("the phone login", () -> shown(login, R.id.startContainer) instanceof LoginPhoneFragment);
        return server.Server.sentCode(MSISDN);
    }

    static LoginActivity openPhoneLogin() throws Exception {
        LoginActivity login = toLogin();
        tap(login, R.id.phoneLogin);
        waitUntil("the phone login", () -> login.findViewById(R.id.mobile_val) != null);
        return login;
    }

    @Test
    public void b1MemberLogsInWithEmailAndTheProfileIsStored() throws Exception {
        // signIn goes through the country list and waits for the tabs; the checks read what the
        // login answer left in the general extra and in PreferencesManager.
        MainActivity main = signIn("demo@example.com", "123456");
        GeneralBean general = main.getIntent().getParcelableExtra("general");
        assertEquals("1", general.getUserid());
        assertEquals("Demo", PreferencesManager.getFName(main));
        assertEquals("demo@example.com", PreferencesManager.getUserEmail(main));
        assertEquals("0.0", PreferencesManager.getUserPoint(main));
        assertEquals("token-1", PreferencesManager.getSecureToken(main));
        assertEquals("jo", PreferencesManager.getUserCountry(main));
        assertEquals(0, PreferencesManager.getAppSub(main));
        assertEquals(0, PreferencesManager.getMusicSub(main));
    }

    @Test
    public void b1EmailLoginChecksItsFieldsAndReportsARefusal() throws Exception {
        LoginActivity login = toLogin();
        tap(login, R.id.emailLogin);
        waitUntil("the e-mail login", () -> login.findViewById(R.id.email_val) != null);
        tap(login, R.id.login);
        // With both fields empty the email check fails first, so the password is not checked yet.
        assertEquals(login.getString(R.string.email_error), error(login, R.id.email_val));
        type(login, R.id.email_val, "demo@example");
        tap(login, R.id.login);
        // An address with nothing after the domain name is refused as invalid.
        assertEquals(login.getString(R.string.invalid_email), error(login, R.id.email_val));
        type(login, R.id.email_val, "demo@example.online");   // an ending longer than four letters is valid
        tap(login, R.id.login);
        // Once the email passes, the empty password is reported on its own field.
        assertEquals(login.getString(R.string.password_error), error(login, R.id.pass_val));
        type(login, R.id.email_val, "demo@example.com");
        tap(login, R.id.login);
        assertEquals(login.getString(R.string.password_error), error(login, R.id.pass_val));

        type(login, R.id.pass_val, "wrong");
        tap(login, R.id.login);
        // A wrong password goes to the server, whose refusal arrives later as a toast, hence
        // waitToast.
        waitToast(login.getString(R.string.error_wrong_email_password));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // After a refusal no user id is stored.
        assertNull(PreferencesManager.getUserId(login));
    }

    @Test
    public void b2MemberLogsInWithMobileNumber() throws Exception {
        // The password for the phone login is the code the server texted at registration.
        String password = registerByMobile();
        LoginActivity login = openPhoneLogin();
        // The user types the local form, while the stored number checked below is MSISDN.
        type(login, R.id.mobile_val, NUMBER);
        type(login, R.id.verify_val, password);
        tap(login, R.id.login);
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("Mona", PreferencesManager.getFName(main));
        assertEquals(MSISDN, PreferencesManager.getMobileNumber(main));
        assertTrue(PreferencesManager.getMobileVerify(main));
        waitUntil("the channel tabs", () -> shown(main, R.id.container) instanceof TabFragment);
    }

    @Test
    public void b2MobileLoginChecksTheNumberAndReportsARefusal() throws Exception {
        registerByMobile();
        LoginActivity login = openPhoneLogin();
        type(login, R.id.mobile_val, "07x");
        tap(login, R.id.login);
        // 07x fails on the device before any request, so the error is there right after the tap.
        assertEquals(login.getString(R.string.mobile_error), error(login, R.id.mobile_val));
        type(login, R.id.mobile_val, NUMBER);
        tap(login, R.id.login);
        assertEquals(login.getString(R.string.password_error), error(login, R.id.verify_val));
        type(login, R.id.verify_val, "000");
        tap(login, R.id.login);
        // A well-formed number with the wrong password 000 is refused by the server.
        waitToast(login.getString(R.string.error_wrong_phone_password));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void b5NewUserRegistersWithEmailAndIsLoggedIn() throws Exception {
        LoginActivity login = toLogin();
        tap(login, R.id.reg);
        waitUntil("the registration choice", () -> login.findViewById(R.id.emailReg) != null);
        tap(login, R.id.emailReg);
        // The form's fields exist in the Activity only once RegisterFragment is in startContainer.
        waitUntil("the registration form", () -> shown(login, R.id.startContainer) instanceof RegisterFragment);

        tap(login, R.id.policy_txt_2);
        // Both checks are needed: the latest dialog could be another kind or not yet showing.
        waitUntil("the terms", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.title_term_of_service), shadowOf(terms).getTitle().toString());
        // The terms are loaded as data into a WebView inside the dialog, found by searching its
        // decor view.
        assertTrue(shadowOf(webView(terms.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data.contains("Content is for personal use only."));
        terms.dismiss();

        type(login, R.id.email_val, "new@example.com");
        type(login, R.id.fname_val, "Nour");
        type(login, R.id.lname_val, "Ali");
        type(login, R.id.pass_val, "secret1");
        type(login, R.id.conf_pass_val, "secret1");
        tap(login, R.id.female);
        ((com.wx.wheelview.widget.WheelView) login.findViewById(R.id.day)).setSelection(14);   // born 07/15/1960
        tap(login, R.id.create_account);
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        assertNotNull(PreferencesManager.getUserId(main));
        assertEquals("new@example.com", PreferencesManager.getUserEmail(main));
        assertEquals("Nour", PreferencesManager.getFName(main));
        // The date is read back from the account screen, so the check covers what the app shows
        // for the new member, not the wheel itself.
        ProfileJobsTest.menu(main, R.string.menu_account);
        waitUntil("my profile", () -> shown(main, R.id.tempContainer) instanceof com.elbeto.kazoz.android.controller.fragments.account.AccountFragment);
        assertEquals("07 15 1960", ProfileJobsTest.birthDate(main));
    }

    /**
     * Depth-first: returns the view if it is a WebView, else the first WebView among its
     * descendants in child order, or null; for a view that is not a group the loop never runs.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void b5RegistrationChecksPasswordsAndReportsATakenEmail() throws Exception {
        LoginActivity login = toLogin();
        tap(login, R.id.reg);
        waitUntil("the registration choice", () -> login.findViewById(R.id.emailReg) != null);
        tap(login, R.id.emailReg);
        waitUntil("the registration form", () -> shown(login, R.id.startContainer) instanceof RegisterFragment);
        type(login, R.id.email_val, "demo@example.com");
        type(login, R.id.fname_val, "Demo");
        type(login, R.id.lname_val, "Again");
        type(login, R.id.pass_val, "secret1");
        type(login, R.id.conf_pass_val, "secret2");
        tap(login, R.id.create_account);
        // secret1 against secret2: the mismatch is reported on the confirmation field.
        assertEquals(login.getString(R.string.pass_match_error), error(login, R.id.conf_pass_val));
        type(login, R.id.pass_val, "12345");
        type(login, R.id.conf_pass_val, "12345");
        tap(login, R.id.create_account);
        // Five characters, 12345, break the password rule even when both fields match; six,
        // 123456, pass it.
        assertEquals(login.getString(R.string.pass_policy_error), error(login, R.id.pass_val));
        type(login, R.id.pass_val, "123456");
        type(login, R.id.conf_pass_val, "123456");
        tap(login, R.id.create_account);
        // The gender check runs on the device after the passwords, so the toast is read at once
        // without waiting.
        assertEquals(login.getString(R.string.choose_gender), toast());

        tap(login, R.id.male);
        tap(login, R.id.create_account);
        // With a gender chosen the request goes out, and the server refuses an address that
        // already has a member.
        waitToast("This e-mail is already registered");
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void b6NewUserRegistersWithMobileAndGetsThePasswordByText() throws Exception {
        LoginActivity login = openMobileRegistration();
        submitMobileRegistration(login, "Mona", "Zain", "7654321");
        waitUntil("the phone login", () -> shown(login, R.id.startContainer) instanceof LoginPhoneFragment);
        assertEquals(login.getString(R.string.register_mobile_success), toast());
        assertNotNull(server.Server.sentCode(MSISDN));
    }

    @Test
    public void b6MobileRegistrationChecksItsFieldsAndReportsATakenNumber() throws Exception {
        // Registering first makes the number taken; the same form then takes each failing attempt
        // in turn.
        registerByMobile();
        LoginActivity login = openMobileRegistration();
        submitMobileRegistration(login, "", null, "7654321");
        assertEquals(login.getString(R.string.dname_error), error(login, R.id.name_val));
        submitMobileRegistration(login, "Sami", null, "7654321");
        // With no operator chosen the error is set on the operator view.
        assertEquals(login.getString(R.string.choose_operator), error(login, R.id.operator));
        submitMobileRegistration(login, "Sami", "Zain", "765432");
        // Six digits, 765432, are refused, while the seven of 7654321 pass.
        assertEquals(login.getString(R.string.enter_valid_number), error(login, R.id.mobileNumber));
        submitMobileRegistration(login, "Sami", "Zain", "7654321");
        waitToast("This number is already registered");
        // After the refusal the registration form stays in startContainer.
        assertTrue(shown(login, R.id.startContainer) instanceof RegisterByMobileFragment);
    }

    @Test
    public void b8ForgottenPasswordIsSentByEmail() throws Exception {
        LoginActivity login = toLogin();
        tap(login, R.id.emailLogin);
        waitUntil("the e-mail login", () -> login.findViewById(R.id.forget_password) != null);
        tap(login, R.id.forget_password);
        waitUntil("the e-mail recovery", () -> shown(login, R.id.startContainer) instanceof EmailForgetPasswordFragment);
        type(login, R.id.email_address_val, "nobody@example.com");
        tap(login, R.id.confirm);
        waitToast(login.getString(R.string.invalid_email));
        type(login, R.id.email_address_val, "demo@example.com");
        tap(login, R.id.confirm);
        waitToast(login.getString(R.string.forgot_password_email));
        // The new password is what server.Server recorded as sent to the address; it must differ
        // from 123456 and must let member 1 log in.
        String newPassword = server.Server.sentCode("demo@example.com");
        assertNotEquals("123456", newPassword);
        assertEquals("1", PreferencesManager.getUserId(logIn("demo@example.com", newPassword)));
    }

    @Test
    public void b8ForgottenPasswordIsSentByMobile() throws Exception {
        String texted = registerByMobile();
        LoginActivity phone = openPhoneLogin();
        tap(phone, R.id.forget_password);
        waitUntil("the mobile recovery", () -> shown(phone, R.id.startContainer) instanceof MobileForgetPasswordFragment);
        type(phone, R.id.mobile_num_val, NUMBER);
        tap(phone, R.id.confirm);
        waitToast(phone.getString(R.string.forgot_password));
        // Recovery sends a new code, different from the one texted at registration.
        assertNotEquals(texted, server.Server.sentCode(MSISDN));
        // The login Activity stays open after the recovery request.
        assertFalse(phone.isFinishing());
    }
}
