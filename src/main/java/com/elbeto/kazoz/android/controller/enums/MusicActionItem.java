/*
 * Pairs each action option with a drawable resource id, and NONE carries 0 as its icon.
 */
package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;

public enum MusicActionItem {
     NONE (0),
     TYPE1 (R.drawable.selector_checkable_image_nav),
     TYPE2 (R.drawable.selector_checkable_image_arc);

     public int icon;

     MusicActionItem(int icon){
          this.icon=icon;
     }
}
