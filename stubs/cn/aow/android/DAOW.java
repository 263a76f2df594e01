// Stand-in for the DAOW offer-wall SDK: the wall is unavailable, so it only shows a toast and adds no coins.
package cn.aow.android;

import android.content.Context;
import android.widget.Toast;

public class DAOW {
    private static DAOW instance;

    private DAOW() {
    }

    public static synchronized DAOW getInstance(Context context) {
        if (instance == null) {
            instance = new DAOW();
        }
        return instance;
    }

    public void init(Context context, String appId) {
    }

    public void show(Context context) {
        Toast.makeText(context, "积分墙在此版本中不可用", Toast.LENGTH_SHORT).show();
    }
}
