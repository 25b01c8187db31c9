package com.elbeto.kazoz.android.controller.utils;

/**
 * Held by PlayerFragment; the player keeps its own song lists.
 */
public class SongsManager {
}
