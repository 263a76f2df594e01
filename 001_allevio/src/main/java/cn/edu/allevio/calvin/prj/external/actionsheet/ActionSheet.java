package cn.edu.allevio.calvin.prj.external.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.allevio.gkzs.R;

import java.util.Arrays;
import java.util.List;

/**
 * A menu that rises from the bottom of the screen: a title, the choices and a cancel button.
 * The listener gets the chosen item's index as position and dismisses the sheet itself; cancel
 * and a touch outside only dismiss it.
 */
public class ActionSheet {

    public static Dialog show(Context context, String title, String[] items,
                              AdapterView.OnItemClickListener listener) {
        return show(context, title, Arrays.asList(items), listener);
    }

    public static Dialog show(Context context, String title, List<String> items,
                              AdapterView.OnItemClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheet);
        View layout = LayoutInflater.from(context).inflate(R.layout.actionsheet, null);

        ((TextView) layout.findViewById(R.id.title)).setText(title);

        ListView sheetList = (ListView) layout.findViewById(R.id.sheetList);
        sheetList.setAdapter(new ArrayAdapter<String>(context, R.layout.sheet_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The title is the top piece, so the last item closes the group at the bottom.
                view.setBackgroundResource(position == getCount() - 1
                        ? R.drawable.actionsheet_bottom_selector : R.drawable.actionsheet_middle_selector);
                return view;
            }
        });
        sheetList.setOnItemClickListener(listener);

        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }
}
