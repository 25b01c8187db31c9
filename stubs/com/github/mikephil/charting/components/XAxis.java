/* Stand-in for MPAndroidChart's XAxis (not served here): only what the app calls. */
package com.github.mikephil.charting.components;

/** The stand-in chart draws no axis labels, so these settings are accepted and not used. */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setSpaceBetweenLabels(int characters) {
    }

    public void setTextSize(float size) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
