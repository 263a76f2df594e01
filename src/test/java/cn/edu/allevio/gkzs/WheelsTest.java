/*
 * Drives the framework's wheel view directly, as a caller would, with no app screen: the
 * DatePicker dialog with its date, hour and minute wheels, and a WheelVerticalView fed with
 * schools from the backend data through SchoolAdapter. Each wheel is drawn into an offscreen
 * bitmap before reading. Its middle row's text is then read through the private itemViews field.
 * Taps below the middle are sent as touch events, which scroll the wheel and fire the callbacks
 * that the tests record.
 */
package cn.edu.allevio.gkzs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cn.edu.allevio.calvin.prj.external.datepicker.WheelVerticalView;
import cn.edu.allevio.calvin.prj.external.datepicker.impl.DatePicker;
import cn.edu.allevio.calvin.prj.util.DateUtil;
import cn.edu.allevio.gkzs.adapter.SchoolAdapter;
import cn.edu.allevio.gkzs.bean.SchoolBean;

/**
 * The framework's wheels, which no screen of the app uses yet: the date picker dialog and a
 * school wheel, each drawn, tapped and read back as a caller would.
 */
public class WheelsTest extends AppTestBase {

    /** The item the wheel shows in its middle row, once drawn. */
    private static String middle(View wheel) throws Exception {
        // The draw fills the private itemViews array for the current position; the middle element
        // is index length / 2, so with 5 row views it is index 2.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        Field rows = WheelVerticalView.class.getDeclaredField("itemViews");
        rows.setAccessible(true);
        View[] views = (View[]) rows.get(wheel);
        return texts(views[views.length / 2]).get(0);
    }

    /** Taps the wheel the given number of rows below its middle. */
    private static void tap(View wheel, int rows) {
        // A row is taken as a fifth of the wheel's height: on a 500-pixel wheel, rows = 2 gives y
        // = 250 + 2 * 100 = 450.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        // A down and an up at the same point, 10 ms apart, make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void datePickerShowsDaysAndTimesAndReportsTheChoice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<Integer, String> chosen = new TreeMap<Integer, String>();
        // The callback receives a field number and a value; the TreeMap keeps them sorted by
        // field, so the map's text can be compared as a string.
        Dialog dialog = DatePicker.show(activity, (field, value) -> chosen.put(field, value));
        // Idling the main looper lets the dialog lay out its wheels before they are drawn and
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View date = dialog.findViewById(R.id.date), hour = dialog.findViewById(R.id.hour), minute = dialog.findViewById(R.id.minute);
        assertEquals(DateUtil.format(new Date(), "MM/dd") + "(今天)", middle(date));
        // The hour wheel starts at 06; a tap two rows below moves it to 08 and reports only field
        // 2.
        assertEquals("06", middle(hour));
        tap(hour, 2);
        assertEquals("{2=08}", chosen.toString());
        assertEquals("08", middle(hour));
        // One row below today is tomorrow, the date 86400000 ms, one day, later.
        tap(date, 1);
        assertEquals(DateUtil.format(new Date(System.currentTimeMillis() + 86400000L), "MM/dd") + "(明天)", middle(date));
        chosen.clear();
        dialog.findViewById(R.id.dp_close).performClick();
        // Closing reports every field at once: 1 the full date of the chosen day, 2 the hour and 3
        // the minute. It also dismisses the dialog.
        assertEquals("{1=" + DateUtil.format(new Date(System.currentTimeMillis() + 86400000L)) + ", 2=08, 3=00}", chosen.toString());
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void schoolWheelShowsSchoolsAndReportsTheChosenOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SchoolBean> schools = new ArrayList<SchoolBean>();
        for (Object row : backend.data().getJSONArray("school")) {
            SchoolBean school = new SchoolBean();
            school.json2Obj((com.alibaba.fastjson.JSONObject) row);
            schools.add(school);
        }
        SchoolAdapter adapter = new SchoolAdapter(activity);
        adapter.setList(schools);
        WheelVerticalView wheel = new WheelVerticalView(activity, null);
        wheel.setViewAdapter(adapter);
        List<String> picked = new ArrayList<String>();
        // The listener maps the new index back into the list given to the adapter, so the wheel's
        // indexes and the list's must agree.
        wheel.addChangingListener((w, old, now) -> picked.add(schools.get(now).getName()));
        FrameLayout root = new FrameLayout(activity);
        // The wheel is placed in a frame set as the activity's content so it gets measured and
        // laid out when the looper idles.
        root.addView(wheel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("人大附中(24)", middle(wheel));
        // A tap two rows down reports exactly one change, to the school that the middle row then
        // shows.
        tap(wheel, 2);
        assertEquals("[八十中学]", picked.toString());
        assertEquals("八十中学(14)", middle(wheel));
    }
}
