/*
 * Pairs each header option with a drawable resource id, and NONE has icon 0, which is no resource.
 */
package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;

public enum RvHeaderItem {
     NONE (0),
     TYPE1 (R.drawable.selector_checkable_image_nav),
     TYPE2 (R.drawable.selector_checkable_image_arc);

     public int icon;

     RvHeaderItem (int icon){
          this.icon=icon;
     }
}
