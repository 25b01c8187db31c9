/*
 * Mutable holder pairing a Banner with a GeneralBean. There is no constructor that takes them, so
 * both fields start null until their setters run, and each is set on its own. Readers should
 * expect either one to be unset.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Banner;

public class BannerEvent {
    private Banner banner;
    private GeneralBean generalBean;

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public GeneralBean getGeneralBean() {
        return generalBean;
    }

    public void setGeneralBean(GeneralBean generalBean) {
        this.generalBean = generalBean;
    }
}
