/*
 * Field-less class whose instances carry no data, only their type.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

public class ApplyVideoDetailsActivityRequest {
}
