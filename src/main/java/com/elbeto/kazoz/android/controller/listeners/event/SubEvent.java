/*
 * Carries one ChannelType enum value, given at construction and kept as a public, writable field.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.controller.enums.ChannelType;

public class SubEvent {
    public ChannelType channelType;

    public SubEvent(ChannelType channelType) {
        this.channelType = channelType;
    }
}
