// Stand-in for the Umeng exchange-ad SDK's view manager: shows a plain "广告" placeholder banner.
package com.umeng.xp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.controller.XpListenersCenter;

public class ExchangeViewManager {
    private final Context context;
    private final ExchangeDataService dataService;

    public ExchangeViewManager(Context context, ExchangeDataService dataService) {
        this.context = context;
        this.dataService = dataService;
    }

    /** There is only one placeholder, so there is nothing to rotate. */
    public void setLoopInterval(int interval) {
    }

    /**
     * Adds one placeholder banner to the parent, then, on the main thread after this call returns,
     * tells the data service's listener that a load started and one ad arrived.
     */
    public void addView(ViewGroup parent, final int type, String[] keywords) {
        TextView banner = new TextView(context);
        banner.setText("广告");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.GRAY);
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(24, 12, 24, 12);
        parent.addView(banner, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                XpListenersCenter.InitializeListener listener = dataService.initializeListener;
                if (listener != null) {
                    listener.onStartRequestData(type);
                    listener.onReceived(1);
                }
            }
        });
    }
}
