/*
 * Holder for a GeneralBean and a chid string. Both are null until their setters are called, and
 * the two are set independently of each other.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;

public class FavouriteEvent {
    private GeneralBean generalBean;
    /**
     * Stored and returned as given, with no checks on its value.
     */
    private String chid ;

    public GeneralBean getGeneralBean() {
        return generalBean;
    }

    public void setGeneralBean(GeneralBean generalBean) {
        this.generalBean = generalBean;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }
}
