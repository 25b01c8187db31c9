package com.elbeto.kazoz.android.model.beans.apps;

/**
 * An entry of the guest's side menu: the same title and icon as a signed-in user's entry.
 */
public class MenuBeanUnLogin extends MenuBeanLogin {

    public MenuBeanUnLogin(int titleResId, int iconResId) {
        super(titleResId, iconResId);
    }
}
