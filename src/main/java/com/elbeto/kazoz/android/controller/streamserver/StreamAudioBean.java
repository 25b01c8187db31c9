package com.elbeto.kazoz.android.controller.streamserver;

/**
 * Result of AudioService; AudioParser reads no field from the response into it.
 */
public class StreamAudioBean {
}
