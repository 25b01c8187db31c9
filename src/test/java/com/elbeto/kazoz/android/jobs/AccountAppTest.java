package com.elbeto.kazoz.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;

/**
 * The account tests leave screens whose requests are still under way; their answers are let in
 * before the test ends, so none lands on the next test's main looper.
 */
public abstract class AccountAppTest extends AppTest {

    @After
    public void letAnswersArrive() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }
}
