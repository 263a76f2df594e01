package cn.edu.allevio.calvin.prj.external.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.edu.allevio.gkzs.R;

/**
 * A question with an OK and a cancel button. The views exist from the constructor on, so the
 * buttons may be set after show(). Both buttons dismiss the dialog until listeners are set.
 */
public class ConfirmDialog extends Dialog {
    private TextView ok;
    private TextView cancel;

    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public ConfirmDialog(Context context, String msg) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.confirm_content)).setText(msg);
        ok = (TextView) findViewById(R.id.confirm_ok);
        cancel = (TextView) findViewById(R.id.confirm_cancel);
        ok.setOnClickListener(dismissListener);
        cancel.setOnClickListener(dismissListener);
    }

    public void setButton(String okText, String cancelText) {
        ok.setText(okText);
        cancel.setText(cancelText);
    }

    /**
     * A null cancel listener leaves the cancel button dismissing the dialog.
     */
    public void setListener(View.OnClickListener okListener, View.OnClickListener cancelListener) {
        ok.setOnClickListener(okListener);
        cancel.setOnClickListener(cancelListener == null ? dismissListener : cancelListener);
    }
}
