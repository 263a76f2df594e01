/*
 * Wheel items are consecutive integers, and index 0 is min.
 */
package cn.edu.allevio.calvin.prj.external.datepicker.adapters;

import android.content.Context;

/**
 * 数字滚轮适配器
 * <p/>
 * The items are min to max inclusive, each shown through format (e.g. "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private int min;
    private int max;
    private String format;

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        // The two zeros select the plain centred TextView item.
        super(context, 0, 0);
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = min + index;
        // Example: min 1, index 8 and format "%02d" give "09"; a null format gives "9".
        return format == null ? Integer.toString(value) : String.format(format, value);
    }

    @Override
    public int getItemsCount() {
        // Example: min 1 and max 12 give 12 items; a max below min gives a count of 0 or less.
        return max - min + 1;
    }
}
