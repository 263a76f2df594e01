// Stand-in for MPAndroidChart's LineDataSet: a labelled list of entries with a line colour and width.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int color = Color.BLACK;
    private int circleColor = Color.BLACK;
    private float lineWidth = 1f;
    private float circleSize = 3f;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    /** Values are never drawn next to the points, so this is ignored. */
    public void setDrawValues(boolean draw) {
    }

    /** Nothing is ever highlighted, so this is ignored. */
    public void setHighLightColor(int color) {
    }
}
