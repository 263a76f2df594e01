/*
 * Builds a short toast from the data_toast layout with the given text placed in its
 * data_toast_message view. It is stretched to the screen width and placed at the top of the
 * screen, pushed down by the dimen48 offset. makeText does all the setup, and the constructor only
 * passes the context on.
 */
package cn.edu.allevio.calvin.prj.external.toast;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.allevio.gkzs.R;

public class DataToast extends Toast
{
    public DataToast(Context context) {
        super(context);
    }

    public static DataToast makeText(Context context, CharSequence text) {
        DataToast result = new DataToast(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        View v = inflater.inflate(R.layout.data_toast, null);
        // The minimum width is set to the display width in pixels, so the toast covers the screen
        // horizontally whatever the text length.
        v.setMinimumWidth(dm.widthPixels);
        TextView tv = (TextView) v.findViewById(R.id.data_toast_message);
        tv.setText(text);

        result.setView(v);
        result.setDuration(Toast.LENGTH_SHORT);
        // getDimension returns the dimension already converted to pixels, and the cast to int
        // drops any fraction, so 48.7 px becomes 48.
        result.setGravity(Gravity.TOP,
                0, (int) context.getResources().getDimension(R.dimen.dimen48));
        return result;
    }

}
