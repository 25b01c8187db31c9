/* Stand-in for MPAndroidChart's Legend (not served here): only what the app calls. */
package com.github.mikephil.charting.components;

/** The stand-in chart draws no legend, so enabling or disabling it changes nothing. */
public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
