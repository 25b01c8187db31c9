/* Stand-in for Twitter Kit's Result (not served here): only what the app calls. */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
