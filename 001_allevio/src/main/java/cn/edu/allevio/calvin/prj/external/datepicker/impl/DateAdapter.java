/*
 * Supplies a 45-row day wheel starting at today. Each row's label is built once, cached and
 * reused, and its TextView is tagged with that row's Date, while getItemText gives the plain
 * formatted date that DatePicker reports.
 */
package cn.edu.allevio.calvin.prj.external.datepicker.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.external.datepicker.adapters.AbstractWheelTextAdapter;
import cn.edu.allevio.calvin.prj.util.DateUtil;
import cn.edu.allevio.gkzs.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日期适配器
 *
 */
public class DateAdapter extends AbstractWheelTextAdapter {
    private static final String[] week = new String[]{"(日)", "(一)", "(二)", "(三)", "(四)", "(五)", "(六)"};
    /**
     * Holds one slot per row, pre-filled with nulls in the constructor so getItem can set any
     * index; a null slot means that row's label has not been built yet.
     */
    private List<String> dayList;

    protected DateAdapter(Context context) {
        super(context, R.layout.time_picker_custom_day, 0);
        setItemTextResource(R.id.time2_monthday);
        dayList = new ArrayList<>();
        for (int i = 0; i < getItemsCount(); i++) {
            dayList.add(null);
        }
    }


    @Override
    public int getItemsCount() {
        return 45;
    }


    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
        Date d = new Date();
        // Date rolls over month ends, so index 3 from January 30 gives February 2.
        d.setDate(d.getDate() + index);
        if (dayList.get(index) == null) {
            String label = DateUtil.format(d, "MM/dd");
            if (index == 0) label += "(今天)";
            else if (index == 1) label += "(明天)";
            else if (index == 2) label += "(后天)";
            else label += week[d.getDay()];
            monthday.setText(label);
            dayList.set(index, label);
        } else {
            monthday.setText(dayList.get(index));
        }
        monthday.setTag(d);
        return view;
    }


    @Override
    protected CharSequence getItemText(int index) { // 使用默认布局时，必须重写此方法，已处理时间显示
        Date d = new Date();
        d.setDate(d.getDate() + index);
        return DateUtil.format(d);
    }
}
