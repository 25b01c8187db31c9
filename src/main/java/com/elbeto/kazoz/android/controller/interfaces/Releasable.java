/*
 * Single no-argument release() hook; what gets released is up to each implementer.
 */
package com.elbeto.kazoz.android.controller.interfaces;

public interface Releasable {
    void release();
}
