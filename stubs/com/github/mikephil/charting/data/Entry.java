/* Stand-in for MPAndroidChart's Entry (not served here): only what the app calls. */
package com.github.mikephil.charting.data;

public class Entry {
    final float value;
    final int xIndex;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }
}
