/*
 * Robolectric scenarios for the account screens, which MainActivity shows in tempContainer: the
 * profile, the edit form with mobile verification, the password change and the music styles. menu
 * opens the side menu and clicks the entry whose row shows a title. openAccount and
 * openEditAccount log in and return the activity with the profile or its form loaded. pickPhoto
 * answers an image pick with a generated PNG served by a test gallery provider. Input, toast and
 * error helpers come from AccountJobsTest, and a profile save that restarts the app is followed
 * through LoginActivity to a new MainActivity.
 */
package com.elbeto.kazoz.android.jobs;

import static com.elbeto.kazoz.android.jobs.AccountJobsTest.error;
import static com.elbeto.kazoz.android.jobs.AccountJobsTest.logIn;
import static com.elbeto.kazoz.android.jobs.AccountJobsTest.toast;
import static com.elbeto.kazoz.android.jobs.AccountJobsTest.type;
import static com.elbeto.kazoz.android.jobs.AccountJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.account.AccountFragment;
import com.elbeto.kazoz.android.controller.fragments.account.ChangePasswordFragment;
import com.elbeto.kazoz.android.controller.fragments.account.EditAccountFragment;
import com.elbeto.kazoz.android.controller.fragments.music.FavouriteMusicStyleFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.view.custom.Tab;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs B9, B10, B11 and B14: my profile, editing it, my password and my music styles. */
public class ProfileJobsTest extends AppTest {

    /** Taps the side-menu entry with this title. */
    static void menu(MainActivity main, int title) {
        // The drawer is opened first, so that the list and its adapter are set up before they are
        // read.
        tap(main, R.id.toolbar_menu);
        ListView list = (ListView) main.findViewById(R.id.menu_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row is built for each position with a null convertView, rather than reading
            // on-screen children. Entries scrolled out of view are therefore matched too.
            View row = adapter.getView(i, null, list);
            if (viewWithText(row, main.getString(title)) != null) {
                // performItemClick with the built row, its position and its id calls the list's
                // item click listener, as a real tap on that entry would.
                list.performItemClick(row, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // When no entry shows the title, the test fails and names the missing title.
        throw new AssertionError("no menu entry " + main.getString(title));
    }

    static String text(MainActivity main, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The profile's birth date as it reads: month, day, year. */
    static String birthDate(MainActivity main) {
        // For example, month 1, day 15 and year 1990 read as "1 15 1990".
        return text(main, R.id.month) + " " + text(main, R.id.day) + " " + text(main, R.id.year);
    }

    static MainActivity openAccount() throws Exception {
        MainActivity main = logIn("demo@example.com", "123456");
        menu(main, R.string.menu_account);
        waitUntil("my profile", () -> shown(main, R.id.tempContainer) instanceof AccountFragment);
        return main;
    }

    static MainActivity openEditAccount() throws Exception {
        MainActivity main = openAccount();
        tap(main, R.id.edit);
        // The wait also requires the country to read "Jordan", so the form has filled in the
        // profile's data before the test types into it.
        waitUntil("the profile form with my country", () -> shown(main, R.id.tempContainer) instanceof EditAccountFragment
                && "Jordan".equals(text(main, R.id.country)));
        return main;
    }

    @Test
    public void b9MemberSeesTheProfile() throws Exception {
        // These values are what the test server holds for the demo account.
        MainActivity main = openAccount();
        assertEquals("Demo User", text(main, R.id.username));
        assertEquals("demo@example.com", text(main, R.id.email_val));
        assertEquals("0.0", text(main, R.id.coin_value));
        assertEquals("1 1 1990", birthDate(main));
        assertEquals("male", text(main, R.id.gendar));
    }

    /** Picks the operator once the country's operators have arrived. */
    static void pickOperator(MainActivity main, String operator) throws Exception {
        // The condition always returns true, so the wait can end only once the tap and the pick
        // both run through. This relies on waitUntil trying again when they fail before the
        // operators have arrived.
        waitUntil("the operators", () -> {
            tap(main, R.id.operator);
            AccountJobsTest.pick(shown(main, R.id.tempContainer), operator);
            return true;
        });
    }

    @Test
    public void b10MemberEditsTheProfileAndAddsAVerifiedMobile() throws Exception {
        MainActivity main = openEditAccount();
        assertEquals("Demo", text(main, R.id.fname_val));
        pickOperator(main, "Zain");
        type(main, R.id.mobile_number_edit_text, "7654321");
        tap(main, R.id.save);
        // After the save, the code screen must open, together with the toast saying the code was
        // sent.
        waitUntil("the code screen", () -> shown(main, R.id.tempContainer) instanceof VerifyMsisdnFragment);
        assertEquals(main.getString(R.string.verification_msisdn_success), toast());
        // A wrong code comes first, so the invalid-code toast is checked before the real code is
        // used.
        type(main, R.id.code, "000000");
        tap(main, R.id.verify);
        waitToast(main.getString(R.string.invalid_verification_code));
        // The real code is the one the test server sent to this number.
        type(main, R.id.code, server.Server.sentCode(AccountJobsTest.MSISDN));
        tap(main, R.id.verify);
        waitToast(main.getString(R.string.valid_verification_code));

        // a second save changes the name, edits the number on record and restarts the app
        menu(main, R.string.menu_account);
        waitUntil("my profile", () -> shown(main, R.id.tempContainer) instanceof AccountFragment);
        tap(main, R.id.edit);
        waitUntil("the profile form", () -> shown(main, R.id.tempContainer) instanceof EditAccountFragment
                && "Jordan".equals(text(main, R.id.country)));
        type(main, R.id.fname_val, "Dina");
        tap(main, R.id.female);
        ((com.wx.wheelview.widget.WheelView) main.findViewById(R.id.day)).setSelection(14);    // born on the 15th
        pickOperator(main, "Zain");
        type(main, R.id.mobile_number_edit_text, "7654321");
        tap(main, R.id.save);
        // peekNextStartedActivity leaves the intent queued rather than taking it.
        waitUntil("the app to restart", () -> shadowOf(main).peekNextStartedActivity() != null);
        LoginActivity restart = follow(main, LoginActivity.class);
        // The restarted LoginActivity already holds the new first name and gender in the
        // preferences.
        assertEquals("Dina", PreferencesManager.getFName(restart));
        assertEquals("female", PreferencesManager.getUserGendar(restart));
        MainActivity again = follow(restart, MainActivity.class);
        menu(again, R.string.menu_account);
        waitUntil("my new name", () -> shown(again, R.id.tempContainer) instanceof AccountFragment
                && "Dina User".equals(text(again, R.id.username)));
        menu(again, R.string.menu_logout);                                         // the next login reads the date back
        // getNextStartedActivity takes the intent that the logout started. The next logIn then
        // starts clean.
        waitUntil("the logout", () -> shadowOf(again).getNextStartedActivity() != null);
        MainActivity next = logIn("demo@example.com", "123456");
        menu(next, R.string.menu_account);
        waitUntil("my profile", () -> shown(next, R.id.tempContainer) instanceof AccountFragment);
        assertEquals("1 15 1990", birthDate(next));
    }

    /** The gallery holds one photo, and the user picks it for the pick the app has just asked for. */
    static void pickPhoto(MainActivity main) throws Exception {
        // The 40 by 40 PNG has real content, so the app has a decodable image file to read.
        File photo = File.createTempFile("photo", ".png");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        GalleryProvider.photoPath = photo.getPath();
        // The provider is registered under the MediaStore authority, so queries on the media
        // content URI reach GalleryProvider and its photoPath.
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        // This takes the activity started for a result by the caller's earlier tap, which must be
        // a pick request. The result goes back with RESULT_OK and the content URI of item 1.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's graphics
    public void b10MemberPicksANewPhoto() throws Exception {
        MainActivity main = openEditAccount();
        tap(main, R.id.profile_image);
        // The photo is picked before the save, and the save goes on to the code screen as in the
        // other edit test.
        pickPhoto(main);
        pickOperator(main, "Zain");
        type(main, R.id.mobile_number_edit_text, "7654321");
        tap(main, R.id.save);
        waitUntil("the code screen", () -> shown(main, R.id.tempContainer) instanceof VerifyMsisdnFragment);
        // showedToast checks every toast shown so far, so the photo toast counts even if later
        // toasts followed it.
        assertTrue(ShadowToast.showedToast("Photo saved"));
    }

    @Test
    public void b10ProfileFormAsksForOperatorAndAFullNumber() throws Exception {
        MainActivity main = openEditAccount();
        // An empty last name must set a field error on save, before any operator check.
        type(main, R.id.lname_val, "");
        tap(main, R.id.save);
        assertEquals(main.getString(R.string.lname_error), error(main, R.id.lname_val));
        type(main, R.id.lname_val, "User");
        // Save is pressed again until the choose-operator toast appears, so the check runs once
        // the operators have loaded.
        waitUntil("the operators", () -> {
            tap(main, R.id.save);
            return main.getString(R.string.choose_operator).equals(toast());
        });
        pickOperator(main, "Orange");
        // A three-digit number must be refused with a toast, and the form must stay open.
        type(main, R.id.mobile_number_edit_text, "765");
        tap(main, R.id.save);
        assertEquals(main.getString(R.string.mobile_error), toast());
        assertTrue(shown(main, R.id.tempContainer) instanceof EditAccountFragment);
    }

    @Test
    public void b11MemberChangesThePassword() throws Exception {
        MainActivity main = openEditAccount();
        tap(main, R.id.change_password);
        waitUntil("the password form", () -> shown(main, R.id.tempContainer) instanceof ChangePasswordFragment);
        type(main, R.id.old_password, "wrong1");
        type(main, R.id.new_password, "abcdef");
        type(main, R.id.confirm_new_password, "abcdeg");
        tap(main, R.id.confirm);
        // Confirm has not matched new, so the error shows on the confirm field while the old
        // password is still wrong.
        assertEquals(main.getString(R.string.pass_match_error), error(main, R.id.confirm_new_password));
        type(main, R.id.confirm_new_password, "abcdef");
        tap(main, R.id.confirm);
        waitUntil("the refusal", () -> main.getString(R.string.wrong_old_password_error)
                .equals(String.valueOf(error(main, R.id.old_password))));

        type(main, R.id.old_password, "123456");
        tap(main, R.id.confirm);
        waitToast(main.getString(R.string.reset_password));
        // After the right old password, the toast appears and the form returns to the profile
        // editor.
        assertTrue(shown(main, R.id.tempContainer) instanceof EditAccountFragment);
    }

    @Test
    public void b14MemberChoosesMusicStyles() throws Exception {
        MainActivity main = openAccount();
        tap(main, R.id.music_pref);
        waitUntil("the styles", () -> shown(main, R.id.tempContainer) instanceof FavouriteMusicStyleFragment);
        // Saving with no style picked gives the choose-at-least-one toast.
        tap(main, R.id.save);
        assertEquals(main.getString(R.string.choose_music_pref_once), toast());
        tapRow(main, "Rock");
        tapRow(main, "Oriental");
        tap(main, R.id.save);
        waitToast("Saved");
        // After a successful save, the stored flag must be true and the profile shown again.
        assertTrue(PreferencesManager.getHavePreffered(main));
        waitUntil("my profile again", () -> shown(main, R.id.tempContainer) instanceof AccountFragment);
    }

    @Test
    public void b14NewMemberIsAskedForStylesOnTheMusicTab() throws Exception {
        MainActivity main = logIn("demo@example.com", "123456");
        String music = main.getString(R.string.tab_title_music);
        waitUntil("the music tab", () -> shows(main, music));
        View tab = viewWithText(main.getWindow().getDecorView(), music);
        // The climb here ends at the Tab view itself, not at the first view with a click listener
        // as in MusicJobsTest's tapText.
        while (!(tab instanceof Tab)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the styles", () -> shown(main, R.id.tempContainer) instanceof FavouriteMusicStyleFragment);
        tapRow(main, "Pop");
        tap(main, R.id.save);
        waitToast("Saved");
        // An empty tempContainer means the style picker closed and the music tab shows.
        waitUntil("the music tab again", () -> shown(main, R.id.tempContainer) == null);
        assertTrue(PreferencesManager.getHavePreffered(main));
    }
}
