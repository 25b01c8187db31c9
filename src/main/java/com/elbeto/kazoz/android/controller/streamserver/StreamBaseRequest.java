/*
 * Base for stream request bodies: toJson serializes the fields of the runtime subclass with Gson,
 * so fields added by subclasses appear in the output.
 */
package com.elbeto.kazoz.android.controller.streamserver;

import com.google.gson.Gson;

public class StreamBaseRequest {
    public StreamBaseRequest() {
    }

    public String toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
