package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.LoginActivity;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;

import org.junit.Test;

/** Jobs A1-A3: launch, pick a country, continue as a guest, the main screen with its channel tabs. */
public class StartJobsTest extends AppTest {

    @Test
    public void launchShowsTheCountriesFromTheBackend() throws Exception {
        LoginActivity login = launch();
        waitUntil("the country list", () -> shows(login, "Jordan") && shows(login, "Iraq"));
    }

    @Test
    public void guestSkipsToTheMainScreenWithChannelTabs() throws Exception {
        LoginActivity login = launchToLogin("Iraq");
        assertEquals("64", PreferencesManager.getCountryId(login));

        tap(login, R.id.skip);
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        waitUntil("the channel tabs", () -> shown(main, R.id.container) instanceof TabFragment
                && shows(main, main.getString(R.string.tab_title_music)));
    }

    @Test
    public void memberLogsInWithEmailAndReachesTheMainScreen() throws Exception {
        MainActivity main = signIn("demo@example.com", "123456");
        assertEquals("1", PreferencesManager.getUserId(main));
    }
}
