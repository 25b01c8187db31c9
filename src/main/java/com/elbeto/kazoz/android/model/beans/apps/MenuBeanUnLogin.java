package com.elbeto.kazoz.android.model.beans.apps;

/**
 * An entry of the guest's side menu.
 */
public class MenuBeanUnLogin {

    private int titleResId;
    private int iconResId;

    public MenuBeanUnLogin(int titleResId, int iconResId) {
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
