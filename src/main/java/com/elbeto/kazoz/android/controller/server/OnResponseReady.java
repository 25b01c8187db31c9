/*
 * Callbacks RestWebserviceTask runs on the main thread: one gets the parsed result, the other a
 * Response record.
 */
package com.elbeto.kazoz.android.controller.server;

import com.elbeto.kazoz.android.model.beans.apps.Response;

public interface OnResponseReady {
    void onResponseReady(Object response, int responseCode, boolean isCached, boolean isAllReady);
    void onResponseNewReady(final Response response);
}
