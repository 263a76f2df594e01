// Stand-in for MPAndroidChart's LimitLine: a labelled horizontal line at one value.
package com.github.mikephil.charting.components;

/**
 * Unlike MPAndroidChart's LimitLine, this stub has no setLineColor; the stub LineChart draws every
 * limit line red.
 */
public class LimitLine {
    public enum LimitLabelPosition {
        POS_LEFT, POS_RIGHT
    }

    private final float limit;
    private final String label;
    private float textSize = 12f;
    private float lineWidth = 1f;
    private LimitLabelPosition labelPosition = LimitLabelPosition.POS_RIGHT;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(LimitLabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }
}
