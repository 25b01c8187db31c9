/*
 * A side-menu entry holding two ints, a title id and an icon id, both fixed at construction with
 * no setters.
 */
package com.elbeto.kazoz.android.model.beans.apps;

/**
 * An entry of the signed-in user's side menu.
 */
public class MenuBeanLogin {

    private int titleResId;
    private int iconResId;

    public MenuBeanLogin(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
