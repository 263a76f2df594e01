package cn.edu.allevio.calvin.prj.external.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.edu.allevio.gkzs.R;

/**
 * A message with one OK button, which dismisses it.
 */
public class AlertDialog extends Dialog {
    private TextView content;

    public AlertDialog(Context context, String msg) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_alert);
        content = (TextView) findViewById(R.id.alert_content);
        content.setText(msg);
        findViewById(R.id.alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the message shown, so that one dialog can be shown again with another text. The
     * heading stays as it is.
     */
    public void setMessage(String msg) {
        content.setText(msg);
    }
}
