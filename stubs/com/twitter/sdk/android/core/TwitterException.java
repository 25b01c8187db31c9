/* Stand-in for Twitter Kit's TwitterException (not served here): only what the app calls. */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
