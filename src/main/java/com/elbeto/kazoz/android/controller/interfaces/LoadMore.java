/*
 * No-argument, no-result hook; each implementer decides what loadMore does.
 */
package com.elbeto.kazoz.android.controller.interfaces;

public interface LoadMore {

    void loadMore();
}
