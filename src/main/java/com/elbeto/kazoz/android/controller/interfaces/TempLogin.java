/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package com.elbeto.kazoz.android.controller.interfaces;

public interface TempLogin {
}
