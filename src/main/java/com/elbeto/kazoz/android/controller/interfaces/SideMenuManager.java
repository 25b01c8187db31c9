/*
 * Locks the side menus, or opens one chosen by an integer menu id.
 */
package com.elbeto.kazoz.android.controller.interfaces;

public interface SideMenuManager {
    void lockSideMenus();

    void openSideMenu(int menu);
}
