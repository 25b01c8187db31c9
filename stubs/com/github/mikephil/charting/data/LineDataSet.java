/* Stand-in for MPAndroidChart's LineDataSet (not served here): only what the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
    final List<Entry> entries;
    final String label;
    int color = Color.BLACK;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The stand-in draws straight segments only. */
    public void setDrawCubic(boolean drawCubic) {
    }

    /** The stand-in never fills under the line. */
    public void setDrawFilled(boolean drawFilled) {
    }
}
