/*
 * Pairs a GeneralBean with a boolean flag. The bean starts null and the flag starts false. The
 * flag is read through islamicTrack() rather than through an is-prefixed getter.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;

public class FavoriteTrackEvent {

    private GeneralBean generalBean;
    private boolean isIslamicTrack;

    public GeneralBean getGeneralBean() {
        return generalBean;
    }

    public void setGeneralBean(GeneralBean generalBean) {
        this.generalBean = generalBean;
    }

    public boolean islamicTrack() {
        return isIslamicTrack;
    }

    public void setIslamicTrack(boolean islamicTrack) {
        isIslamicTrack = islamicTrack;
    }
}
