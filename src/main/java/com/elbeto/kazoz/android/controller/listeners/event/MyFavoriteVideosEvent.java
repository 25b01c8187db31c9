/*
 * Wraps a single GeneralBean, which stays null until setGeneralBean is called; the class has no
 * other state.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;

public class MyFavoriteVideosEvent {
    private GeneralBean generalBean;

    public GeneralBean getGeneralBean() {
        return generalBean;
    }

    public void setGeneralBean(GeneralBean generalBean) {
        this.generalBean = generalBean;
    }
}
