/*
 * A loading dialog made only through the static show. show inflates the layout, hides the message
 * line when the text is null or empty, applies the cancel settings and shows the dialog at once.
 */
package cn.edu.allevio.calvin.prj.external.progresshud;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.edu.allevio.gkzs.R;

/**
 * A spinning loading indicator with a message, shown over the screen.
 */
public class ProgressHUD extends Dialog {

    /**
     * Private, so every instance is made through show.
     */
    private ProgressHUD(Context context) {
        super(context, R.style.ProgressHUD);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean cancelable,
                                   OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.setContentView(R.layout.progress_hud);
        TextView msg = (TextView) dialog.findViewById(R.id.message);
        if (TextUtils.isEmpty(message)) {
            msg.setVisibility(View.GONE);
        } else {
            msg.setText(message);
        }
        dialog.setCancelable(cancelable);
        // The listener runs when the dialog is cancelled; with cancelable false the back key
        // cannot cancel it.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Starts the spinner each time the dialog is shown, including when it is shown again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A new animation is loaded on every start, so a dialog shown again spins again.
        findViewById(R.id.spinnerImageView).startAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.spinner));
    }
}
