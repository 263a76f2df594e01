// Stand-in for MPAndroidChart's LineChart: keeps the data it is given and draws it plainly, without animation or touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String description = "";
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** The chart does not react to touch, so this is ignored. */
    public void setPinchZoom(boolean enabled) {
    }

    /** There is no animation: the chart is simply redrawn in full. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Only the left axis gets value labels and no legend is drawn, unlike MPAndroidChart, which by
     * default draws a legend and labels on both enabled y axes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float textSize = 11 * d;
        float left = 40 * d;
        float right = getWidth() - 16 * d;
        float top = 16 * d;
        float bottom = getHeight() - 32 * d;
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setTextSize(textSize);

        if (data == null) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        // Value range: data plus limit lines, with the lower bound taken from the left axis.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        for (LimitLine l : axisLeft.getLimitLines()) {
            min = Math.min(min, l.getLimit());
            max = Math.max(max, l.getLimit());
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axisLeft.isStartAtZero()) {
            min = Math.min(0, min);
        } else if (axisLeft.getAxisMinValue() != null) {
            min = axisLeft.getAxisMinValue();
        }
        // No headroom is added above the largest value, so it sits on the top edge, unlike
        // MPAndroidChart's YAxis, which by default leaves ten percent space at the top.
        if (max <= min) {
            max = min + 1;
        }

        int count = Math.max(1, data.getXVals().size());
        float xStep = count > 1 ? (right - left) / (count - 1) : 0;

        // Axes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(d);
        paint.setColor(Color.DKGRAY);
        float xAxisY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom : top;
        canvas.drawLine(left, xAxisY, right, xAxisY, paint);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(Color.LTGRAY);
            for (int i = 0; i < count; i++) {
                float x = left + i * xStep;
                canvas.drawLine(x, top, x, bottom, paint);
            }
        }

        // Axis labels.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = xAxisY == bottom ? bottom + textSize + 2 * d : top - 2 * d;
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), left + i * xStep, labelY, paint);
        }
        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(max), left - 4 * d, top + textSize / 2, paint);
            canvas.drawText(format(min), left - 4 * d, bottom, paint);
        }

        // Data sets.
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getYVals();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = left + e.getXIndex() * xStep;
                float y = toY(e.getVal(), min, max, top, bottom);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * d);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : entries) {
                canvas.drawCircle(left + e.getXIndex() * xStep,
                        toY(e.getVal(), min, max, top, bottom), set.getCircleSize() * d / 2, paint);
            }
        }

        // Limit lines.
        for (LimitLine l : axisLeft.getLimitLines()) {
            float y = toY(l.getLimit(), min, max, top, bottom);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(l.getLineWidth() * d);
            paint.setColor(Color.RED);
            canvas.drawLine(left, y, right, y, paint);
            if (l.getLabel() != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(l.getTextSize() * d);
                boolean atLeft = l.getLabelPosition() == LimitLine.LimitLabelPosition.POS_LEFT;
                paint.setTextAlign(atLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), atLeft ? left + 4 * d : right - 4 * d, y - 4 * d, paint);
                paint.setTextSize(textSize);
            }
        }

        // Description, bottom right.
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - 4 * d, paint);
        }
    }

    private static float toY(float value, float min, float max, float top, float bottom) {
        return bottom - (value - min) / (max - min) * (bottom - top);
    }

    private static String format(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
