/*
 * Mutable holder for a GeneralBean and a RelatedItem, each null until its own setter runs. The two
 * are set independently, so a receiver may get either one, both or neither.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;

public class VideoDetailsEvent {
    private GeneralBean generalBean;
    private RelatedItem relatedItem;


    public GeneralBean getGeneralBean() {
        return generalBean;
    }

    public void setGeneralBean(GeneralBean generalBean) {
        this.generalBean = generalBean;
    }

    public RelatedItem getRelatedItem() {
        return relatedItem;
    }

    public void setRelatedItem(RelatedItem relatedItem) {
        this.relatedItem = relatedItem;
    }
}
