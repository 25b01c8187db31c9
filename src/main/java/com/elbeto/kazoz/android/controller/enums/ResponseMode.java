/*
 * Marks a response as live or cached; the constants hold no extra data.
 */
package com.elbeto.kazoz.android.controller.enums;

public enum ResponseMode {
    LIVE,
    CACHED
}
