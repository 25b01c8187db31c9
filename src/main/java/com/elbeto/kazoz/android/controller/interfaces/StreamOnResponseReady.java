/*
 * Callback handed an untyped Object response, which receivers must cast themselves.
 */
package com.elbeto.kazoz.android.controller.interfaces;

public interface StreamOnResponseReady {
    void onResponseReady(Object o);
}
