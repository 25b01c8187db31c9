/*
 * Pairs each toolbar choice with a drawable id. NONE1 and NONE2 both carry 0, so the two differ
 * only by identity, not by icon.
 */
package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;

public enum  ToolbarItem {
    NONE1 (0),
    NONE2 ( 0),
    TYPE1 (R.drawable.toolbar1),
    TYPE2 (R.drawable.toolbar2),
    TYPE3 (R.drawable.toolbar3),
    TYPE4 (R.drawable.zain_logo);

    public int icon;
    ToolbarItem (int icon){
         this.icon=icon;
    }

}
