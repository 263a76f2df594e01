// Stand-in for the Umeng social SDK's share service: an empty configuration, and a share board that is not available.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** There is no share board: only a toast is shown. */
    public void openShare(Activity activity, boolean forceLogin) {
        Toast.makeText(activity, "分享在此版本中不可用", Toast.LENGTH_SHORT).show();
    }
}
