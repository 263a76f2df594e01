// Stand-in for the Umeng feedback SDK: there is no feedback screen, so it only shows a toast.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Toast.makeText(context, "意见反馈在此版本中不可用", Toast.LENGTH_SHORT).show();
    }
}
