/*
 * Fetches audio data with a GET request through the inherited call method, logs the raw response
 * and hands it to AudioParser, so callers get a StreamAudioBean or null.
 */
package com.elbeto.kazoz.android.controller.streamserver;

import android.util.Log;

public class AudioService extends StreamRestWebService {
    public AudioService() {

    }

    @Override
    public Object callService(String sendUrl) {
        String response = call(StreamRestServiceType.GET, sendUrl);
        Log.e("response: ", response);
        StreamAudioBean getAudioResponse = AudioParser.parse(response);
        return getAudioResponse;
    }

    public static class GetAudioRequest extends StreamBaseRequest {

    }
}
