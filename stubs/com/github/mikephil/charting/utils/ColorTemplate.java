// Stand-in for MPAndroidChart's ColorTemplate: one small palette of distinct colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(46, 134, 193),
            Color.rgb(39, 174, 96),
            Color.rgb(230, 126, 34),
            Color.rgb(142, 68, 173),
            Color.rgb(52, 73, 94),
    };

    private ColorTemplate() {
    }
}
