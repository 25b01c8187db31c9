/*
 * Turns a server response string into a StreamAudioBean for AudioService.
 */
package com.elbeto.kazoz.android.controller.streamserver;

import org.json.JSONObject;

public class AudioParser {

    public static StreamAudioBean parse(String json) {
        StreamAudioBean streamAudioBean = null;
        try {
            streamAudioBean = new StreamAudioBean();
            JSONObject jsonObject = new JSONObject(json); // must be the response string returned from the server
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from building the JSONObject, such as text that is not a JSON object,
            // yields null rather than a bean.
            streamAudioBean = null;
        }

        return streamAudioBean;
    }
}
