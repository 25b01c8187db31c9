/* Stand-in for MPAndroidChart's YAxis (not served here): only what the app calls. */
package com.github.mikephil.charting.components;

/** The stand-in chart draws no axes, so enabling or disabling one changes nothing. */
public class YAxis {

    public void setEnabled(boolean enabled) {
    }
}
