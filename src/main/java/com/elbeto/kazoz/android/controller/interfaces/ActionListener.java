/*
 * Single-method callback taking an integer action id; no id values are defined here.
 */
package com.elbeto.kazoz.android.controller.interfaces;

public interface ActionListener {
    void onAction(int actionId);
}
