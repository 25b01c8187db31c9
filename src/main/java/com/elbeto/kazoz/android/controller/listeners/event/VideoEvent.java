/*
 * Mutable holder for a GeneralBean and a MainSearchItem, each null until it is set. Unlike
 * SearchEvent it can carry both values, so a receiver should check which one is present.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;

public class VideoEvent {
    private GeneralBean generalBean;
    private MainSearchItem mainSearchItem;

    public GeneralBean getGeneralBean() {
        return generalBean;
    }

    public void setGeneralBean(GeneralBean generalBean) {
        this.generalBean = generalBean;
    }

    public MainSearchItem getMainSearchItem() {
        return mainSearchItem;
    }

    public void setMainSearchItem(MainSearchItem mainSearchItem) {
        this.mainSearchItem = mainSearchItem;
    }
}
