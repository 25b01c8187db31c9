/*
 * Implementers hand out the TwitterAuthClient they hold from the Twitter Kit SDK.
 */
package com.elbeto.kazoz.android.controller.interfaces;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public interface HasTwitter {

    TwitterAuthClient getTwitterAuthClient();
}
