/* Stand-in for MPAndroidChart's LineData (not served here): only what the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final LineDataSet dataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    /**
     * Draws the set as a polyline inside width x height, each entry at its x index, the values
     * scaled between their minimum and maximum and multiplied by phaseY (0..1).
     */
    public void draw(Canvas canvas, Paint paint, float width, float height, float phaseY) {
        if (dataSet.entries.isEmpty()) {
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : dataSet.entries) {
            min = Math.min(min, e.value);
            max = Math.max(max, e.value);
        }
        float range = max > min ? max - min : 1f;
        float step = width / Math.max(1, xVals.size() - 1);
        Path path = new Path();
        for (int i = 0; i < dataSet.entries.size(); i++) {
            Entry e = dataSet.entries.get(i);
            float x = e.xIndex * step;
            float y = height - (e.value - min) / range * height * phaseY;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setColor(dataSet.color);
        canvas.drawPath(path, paint);
    }
}
