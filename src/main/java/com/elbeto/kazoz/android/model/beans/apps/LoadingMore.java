package com.elbeto.kazoz.android.model.beans.apps;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Releasable;

/**
 * Footer row of a list that is loading more; the row that draws it hands itself over as the
 * Releasable that hides it.
 */
public class LoadingMore implements Listable {

    private Releasable releasable;

    public void setReleasable(Releasable releasable) {
        this.releasable = releasable;
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.LOADING_MORE;
    }
}
