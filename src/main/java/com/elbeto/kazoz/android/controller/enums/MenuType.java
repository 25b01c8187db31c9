/*
 * Names the two menu styles, scroll and slide; neither constant carries data.
 */
package com.elbeto.kazoz.android.controller.enums;

public enum MenuType {
    SCROLL, SLIDE
}
