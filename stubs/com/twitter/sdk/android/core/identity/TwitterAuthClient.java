/* Stand-in for Twitter Kit's TwitterAuthClient (not served here): only what the app calls. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * The sign-in service cannot be reached from here, so every authorization reports a failure.
 */
public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter sign-in service is not available"));
    }
}
