/*
 * Builds and shows a dialog with three wheels for date, hour and minute, each bound to its adapter
 * and started at its first row. A change on any wheel reports the new row's text to the caller's
 * listener with a field code: 1 for date, 2 for hour, 3 for minute. The close label reports all
 * three current values and then dismisses the dialog, which is returned already shown.
 */
package cn.edu.allevio.calvin.prj.external.datepicker.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.external.datepicker.AbstractWheel;
import cn.edu.allevio.calvin.prj.external.datepicker.OnWheelChangedListener;
import cn.edu.allevio.calvin.prj.external.datepicker.WheelVerticalView;
import cn.edu.allevio.calvin.prj.external.datepicker.adapters.NumericWheelAdapter;
import cn.edu.allevio.gkzs.R;

/**
 * 日期选择器
 *
 */
public class DatePicker {
    public static Dialog show(Context context, final OnDateTimeChangedListener listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.date_picker, null);

        final WheelVerticalView date = (WheelVerticalView) linearLayout.findViewById(R.id.date);
        final WheelVerticalView hour = (WheelVerticalView) linearLayout.findViewById(R.id.hour);
        final WheelVerticalView minute = (WheelVerticalView) linearLayout.findViewById(R.id.minute);

        final DateAdapter dateAdapter = new DateAdapter(context);
        date.setViewAdapter(dateAdapter);
        date.setCurrentItem(0);

        // The hour wheel gets bounds 6 and 22 and the minute wheel 0 and 59, both with "%02d", a
        // pattern that pads to two digits.
        final NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 6, 22, "%02d");
        hourAdapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        hourAdapter.setItemTextResource(R.id.text);
        hour.setViewAdapter(hourAdapter);
        hour.setCurrentItem(0);

        final NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minuteAdapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        minuteAdapter.setItemTextResource(R.id.text);
        minute.setViewAdapter(minuteAdapter);
        minute.setCurrentItem(0);

        // These listeners fire whenever a wheel reports a change of its current item, so the
        // caller may get many calls while one wheel scrolls.
        date.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                listener.OnChanged(1, "" + dateAdapter.getItemText(newValue));
            }
        });
        hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                listener.OnChanged(2, "" + hourAdapter.getItemText(newValue));
            }
        });
        minute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                listener.OnChanged(3, "" + minuteAdapter.getItemText(newValue));
            }
        });


        TextView close = (TextView) linearLayout.findViewById(R.id.dp_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the current items here sends all three fields even if a wheel was never
                // moved, so the caller has a full date and time on close.
                listener.OnChanged(1, "" + dateAdapter.getItemText(date.getCurrentItem()));
                listener.OnChanged(2, "" + hourAdapter.getItemText(hour.getCurrentItem()));
                listener.OnChanged(3, "" + minuteAdapter.getItemText(minute.getCurrentItem()));
                dialog.dismiss();
            }
        });


        // 定义 对话框 的布局和位置
        linearLayout.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8));
        // The layout above is held to at least 80% of the screen width, which is 864 pixels on a
        // 1080-pixel screen; the window is then centered with no horizontal offset.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.gravity = Gravity.CENTER;

        // Touching outside dismisses the dialog without running the close handler, so only the
        // per-change reports will have reached the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(linearLayout);
        dialog.show();

        return dialog;
    }
}
