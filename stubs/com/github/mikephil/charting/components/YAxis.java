// Stand-in for MPAndroidChart's YAxis: visibility, lower bound and limit lines of one side.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis {
    private boolean enabled = true;
    private boolean startAtZero = true;
    private Float axisMinValue;
    private final List<LimitLine> limitLines = new ArrayList<LimitLine>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** The lower bound set with setAxisMinValue, or null if none was set. */
    public Float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }
}
