// Stand-in for the Youmi offer-wall SDK: the wall is unavailable, so it only shows a toast and adds no coins.
package net.youmi.android.offers;

import android.content.Context;
import android.widget.Toast;

public class OffersManager {
    private final Context context;

    private OffersManager(Context context) {
        this.context = context;
    }

    public static OffersManager getInstance(Context context) {
        return new OffersManager(context);
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    public void showOffersWall() {
        Toast.makeText(context, "积分墙在此版本中不可用", Toast.LENGTH_SHORT).show();
    }
}
