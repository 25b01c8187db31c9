/*
 * Covers the member's account statement and adding a mobile number from it. openStatement first
 * records a paid purchase at the server by calling buy_points_api directly, then logs in and opens
 * the statement from the side menu, waiting for the "Bought 500 points" row. Both tests start from
 * that state. filterFrom and dialogShowing pick the wanted dialog out of Robolectric's list of
 * shown dialogs, where a loading dialog may also sit.
 */
package com.elbeto.kazoz.android.jobs;

import static com.elbeto.kazoz.android.jobs.AccountJobsTest.logIn;
import static com.elbeto.kazoz.android.jobs.AccountJobsTest.toast;
import static com.elbeto.kazoz.android.jobs.AccountJobsTest.type;
import static com.elbeto.kazoz.android.jobs.AccountJobsTest.waitToast;
import static com.elbeto.kazoz.android.jobs.ProfileJobsTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.GetPointFragment;
import com.elbeto.kazoz.android.controller.fragments.account.AccountStatmentFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs B16 and B15: my account statement with its chart, and adding and verifying my mobile number from it. */
public class StatementJobsTest extends AppTest {

    /** The member bought 500 points earlier (their operator charged them): one statement row. */
    static void boughtPointsBefore() throws Exception {
        // markPaid comes before the purchase call, and the answer is read to its end, so the
        // server has finished handling the purchase before the caller logs in.
        server.Server.markPaid("demo@example.com");
        try (InputStream answer = new URL(System.getProperty("kazoz.server") + "/index.php/mobileApi/buy_points_api?uid=1&point_id=2").openStream()) {
            while (answer.read() != -1) {
                continue;
            }
        }
    }

    static MainActivity openStatement() throws Exception {
        boughtPointsBefore();
        MainActivity main = logIn("demo@example.com", "123456");
        menu(main, R.string.menu_account_statement);
        waitUntil("my statement", () -> shown(main, R.id.tempContainer) instanceof AccountStatmentFragment
                && shows(main, "Bought 500 points"));
        return main;
    }

    static void filterFrom(MainActivity main, Calendar day) {
        // The loop does not stop at the first match, so it keeps the last showing
        // DatePickerDialog; if none is showing, picker stays null and updateDate throws.
        tap(main, R.id.start);
        DatePickerDialog picker = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) { // a late answer's loading dialog may come after it
            if (dialog instanceof DatePickerDialog && dialog.isShowing()) {
                picker = (DatePickerDialog) dialog;
            }
        }
        // Calendar months are zero-based, as updateDate expects, so the three values pass through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date is set once OK is clicked and the looper has idled, and only then does
        // filter_period apply it to the list.
        tap(main, R.id.filter_period);
    }

    @Test
    public void b16MemberSeesTheStatementFilteredAndItsChart() throws Exception {
        MainActivity main = openStatement();
        // Filtering from tomorrow hides the row bought today, and filtering from today brings it
        // back.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        filterFrom(main, tomorrow);
        waitUntil("no rows from tomorrow on", () -> !shows(main, "Bought 500 points"));
        filterFrom(main, Calendar.getInstance());
        waitUntil("today's row", () -> shows(main, "Bought 500 points"));
        View row = (View) viewWithText(main.getWindow().getDecorView(), "Bought 500 points").getParent();
        // The row's date_time text must begin with today's date in year/month/day form followed by
        // a space, so a time part follows the date.
        String today = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
        assertTrue(((android.widget.TextView) row.findViewById(R.id.date_time)).getText().toString().startsWith(today + " "));

        View chart = main.findViewById(R.id.line_chart);
        assertTrue(main.findViewById(R.id.balance_chart).getVisibility() == View.VISIBLE);
        // Tapping balance_chart shows the line chart in place of the rows.
        tap(main, R.id.balance_chart);
        waitUntil("the chart", () -> chart.getVisibility() == View.VISIBLE && !shows(main, "Bought 500 points"));
    }

    /** The shown dialog with this text (a late answer's loading dialog may come after it). */
    static Dialog dialogShowing(String text) {
        // Returns the first dialog that is showing and contains the text, or null when none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && viewWithText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void b15MemberAddsAndVerifiesTheMobileBeforeBuyingPoints() throws Exception {
        MainActivity main = openStatement();
        tap(main, R.id.buy_points);
        // With no mobile number stored, buying points first asks about the number; its positive
        // button opens SubMsisdnFragment with the country preset to Jordan.
        waitUntil("the no-number question", () -> dialogShowing(main.getString(R.string.no_mobile)) != null);
        Dialog question = dialogShowing(main.getString(R.string.no_mobile));
        question.findViewById(R.id.btn_positive).performClick();
        waitUntil("the number form", () -> shown(main, R.id.tempContainer) instanceof SubMsisdnFragment
                && "Jordan".contentEquals(((android.widget.TextView) main.findViewById(R.id.country)).getText()));

        // Validation runs in order: a full number with no operator yields choose_operator, a short
        // number after an operator is picked yields enter_valid_number, and only a full number
        // with an operator reaches the code screen.
        type(main, R.id.number, "0797654321");
        tap(main, R.id.submit);
        assertEquals(main.getString(R.string.choose_operator), toast());
        ProfileJobsTest.pickOperator(main, "Zain");
        type(main, R.id.number, "079765");
        tap(main, R.id.submit);
        assertEquals(main.getString(R.string.enter_valid_number), toast());
        type(main, R.id.number, "0797654321");
        tap(main, R.id.submit);
        waitUntil("the code screen", () -> shown(main, R.id.tempContainer) instanceof VerifyMsisdnFragment);
        tap(main, R.id.verify);
        // An empty code is reported as an error on the code field rather than as a toast.
        assertEquals(main.getString(R.string.enter_code), String.valueOf(((android.widget.TextView) main.findViewById(R.id.code)).getError()));
        // sentCode returns the code the server issued for AccountJobsTest.MSISDN.
        type(main, R.id.code, server.Server.sentCode(AccountJobsTest.MSISDN));
        tap(main, R.id.verify);
        waitToast(main.getString(R.string.valid_verification_code));

        // Once the number is verified, buy points skips the question and goes straight to
        // GetPointFragment.
        menu(main, R.string.menu_account_statement);
        waitUntil("my statement", () -> shown(main, R.id.tempContainer) instanceof AccountStatmentFragment && shows(main, "Bought 500 points"));
        tap(main, R.id.buy_points);
        waitUntil("the point packages", () -> shown(main, R.id.tempContainer) instanceof GetPointFragment);
    }
}
