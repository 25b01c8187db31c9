/*
 * Wraps one MainSearchItem, which is null until setMainSearchItem runs. The getter returns the
 * stored reference itself.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;

public class SearchEvent {
    private MainSearchItem mainSearchItem;

    public MainSearchItem getMainSearchItem() {
        return mainSearchItem;
    }

    public void setMainSearchItem(MainSearchItem mainSearchItem) {
        this.mainSearchItem = mainSearchItem;
    }
}
